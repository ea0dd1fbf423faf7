/*
 * Holds only the blank flag, which is false by default, so a cell counts as a real entry until
 * setBlank(true).
 */
package wa.android.libs.dragablegrid;

import java.io.Serializable;

/**
 * A cell of the main board; a blank cell keeps a hidden function's place.
 */
public class MenuItemVO implements Serializable {
	private static final long serialVersionUID = 1L;
	private boolean blank;

	public boolean isBlank() {
		return blank;
	}

	public void setBlank(boolean blank) {
		this.blank = blank;
	}
}
