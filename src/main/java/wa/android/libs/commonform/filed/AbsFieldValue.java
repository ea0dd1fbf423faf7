/*
 * Lets callers test a submitted value for emptiness: null and "" both count as empty, a blank
 * space does not.
 */
package wa.android.libs.commonform.filed;

import java.io.Serializable;

/**
 * The value a form field holds, as it is submitted.
 */
public abstract class AbsFieldValue implements Serializable {
	public abstract String getValue();

	public boolean getRealValueEmpty() {
		String value = getValue();
		return value == null || value.length() == 0;
	}
}
