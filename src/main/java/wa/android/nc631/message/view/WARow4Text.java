/*
 * A TextView with fixed padding, line spacing and text colour. setValue shows the value alone, or
 * the name and the value on separate lines.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.widget.TextView;

import wa.android.crm.R;

/**
 * A row of free text, such as a message's content; a name, when given, heads the text.
 */
public class WARow4Text extends TextView {
	public WARow4Text(Context context) {
		super(context);
		// Sizes are given in dp and scaled by the screen density: at density 2, 12 dp is 24
		// pixels.
		float dp = getResources().getDisplayMetrics().density;
		setPadding((int) (12 * dp), (int) (10 * dp), (int) (12 * dp), (int) (10 * dp));
		setLineSpacing(4 * dp, 1);
		setTextColor(getResources().getColor(R.color.text));
	}

	public void setValue(String name, String value) {
		setText(name == null || name.length() == 0 ? value : name + "\n" + value);
	}
}
