/*
 * Inflates view_comment into a vertical LinearLayout. Two setters fill its name, time and content
 * text views, and they can be called in any order after construction.
 */
package wa.android.crm.relatedobject.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import wa.android.crm.R;

/**
 * A comment row: who wrote it and when, then the text.
 */
public class CommentView extends LinearLayout {
	public CommentView(Context context) {
		super(context);
		// Vertical orientation stacks the inflated children top to bottom.
		setOrientation(VERTICAL);
		LayoutInflater.from(context).inflate(R.layout.view_comment, this);
	}

	public void setValue(String name, String time) {
		((TextView) findViewById(R.id.comment_name)).setText(name);
		((TextView) findViewById(R.id.comment_time)).setText(time);
	}

	public void setContent(String comment) {
		((TextView) findViewById(R.id.comment_content)).setText(comment);
	}
}
