/*
 * Names the libs ReferGroupVO by its group, passing the name on unchanged.
 */
package wa.android.crm.commonform.data;

/**
 * The records of one refer type picked in a form.
 */
public class ReferGroupVO extends wa.android.libs.commonform.data.ReferGroupVO {
	public ReferGroupVO(String groupname) {
		super(groupname);
	}
}
