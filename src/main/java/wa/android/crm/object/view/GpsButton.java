/*
 * Builds a white, centred button with the detail-button background and either the given label or
 * the default location label.
 */
package wa.android.crm.object.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import wa.android.crm.R;

/**
 * The button under a detail that shows the object's place on the map.
 */
public class GpsButton extends Button {
	/**
	 * text is the label ("" for the default one); defStyle as for a Button.
	 */
	public GpsButton(Context context, AttributeSet attrs, String text, int defStyle) {
		super(context, attrs, defStyle);
		// text must not be null, since its length is read; an empty string falls back to the
		// gps_location string.
		setText(text.length() > 0 ? text : context.getString(R.string.gps_location));
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setBackgroundResource(R.drawable.detailbtn_selector);
	}
}
