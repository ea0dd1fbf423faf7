/*
 * A host implements this to build its own views for fields it claims.
 */
package wa.android.libs.commonform;

import wa.android.libs.commonform.data.ElementDataVO;
import wa.android.libs.commonform.view.AbsCommonFormView;

/**
 * Lets a host build the views of the fields it handles itself.
 */
public interface CommonFormSpecialViewCreater {
	/**
	 * Asked for every field before the default factory is used; returning true hands the field to
	 * createView.
	 */
	boolean needSpecialViewCreater(ElementDataVO element);

	AbsCommonFormView createView(ElementDataVO element);
}
