/*
 * A track point that carries its own text and finds its successor by looking itself up in the list
 * it shares with the other points.
 */
package wa.android.crm.map;

import java.util.ArrayList;

/**
 * A numbered point of a track: it shows its text and is joined to the mark after it in the
 * track's list.
 */
public class LineAbleMark extends BaseMark implements BaseMark.showInMark, BaseMark.lineToAnother {
	private ArrayList<BaseMark> list;
	private String markText;

	/**
	 * The list is shared with the other points of the track and must be set before getNext is
	 * called.
	 */
	public void setList(ArrayList<BaseMark> list) {
		this.list = list;
	}

	public void setMarkText(String markText) {
		this.markText = markText;
	}

	public String getMarkText() {
		return markText;
	}

	public BaseMark getNext() {
		// indexOf compares with equals, which this class does not override, so the lookup finds
		// this very object; if it sits in the list twice, the first place counts.
		int i = list.indexOf(this);
		// For a list [a, b, c], b yields c, while c, or a mark not in the list (index -1), yields
		// null.
		return i >= 0 && i + 1 < list.size() ? list.get(i + 1) : null;
	}
}
