/*
 * Plain map-point data: coordinates, a colour choice and a tap listener, plus two optional
 * interfaces a mark can add for a marker text or a line to a following mark.
 */
package wa.android.crm.map;

import android.view.View;

/**
 * A place shown on a map; a tap on it calls listener. markColor picks the marker colour.
 */
public class BaseMark {
	public double latitude;
	public double longitude;
	public int markColor;
	public View.OnClickListener listener;

	/** A mark showing a text on its marker. */
	public interface showInMark {
		String getMarkText();
	}

	/** A mark joined by a line to the next one. */
	public interface lineToAnother {
		BaseMark getNext();
	}
}
