/*
 * A mark holding the title and description text of its info window.
 */
package wa.android.crm.map;

/**
 * A mark with an info window: title and description.
 */
public class WindowMark extends BaseMark {
	public String title;
	public String des;
}
