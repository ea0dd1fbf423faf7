/*
 * Only names the parent type in this package; it adds nothing.
 */
package wa.android.libs.commonform.data;

/**
 * A name/value pair of a detail's body line.
 */
public class ChildRowVO extends wa.android.nc631.message.data.ChildRowVO {
	private static final long serialVersionUID = 1L;
}
