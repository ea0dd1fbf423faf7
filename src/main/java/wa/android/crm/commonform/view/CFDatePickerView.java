/*
 * Opens a date dialog on today's date and, for "datetimetype" items, a time dialog after it; the
 * chosen text is stored through the base setDefaultValue, so real and show both hold it.
 */
package wa.android.crm.commonform.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TimePicker;

import java.util.Calendar;
import java.util.Locale;

import wa.android.crm.R;
import wa.android.crm.commonform.data.ElementDataVO;

/**
 * A date ("yyyy-MM-dd") or date and time ("datetimetype", "yyyy-MM-dd HH:mm") field, picked in
 * a date dialog and then a time dialog.
 */
public class CFDatePickerView extends AbsCommonFormView implements View.OnClickListener {
	public CFDatePickerView(Context context, ElementDataVO attr, String position) {
		super(context, attr, position, R.layout.cf_row_refer);
		valueView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Calendar c = Calendar.getInstance();
		new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				// The dialog's month counts from 0, hence the +1; Locale.US keeps the digits ASCII
				// whatever the device language.
				final String date = String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day);
				if (!"datetimetype".equals(attr.getItemType())) {
					setDefaultValue(null, date);
					return;
				}
				// The time dialog starts at 9:00 in 24-hour mode; the picked date waits in the
				// final date for its listener.
				new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hour, int minute) {
						setDefaultValue(null, String.format(Locale.US, "%s %02d:%02d", date, hour, minute));
					}
				}, 9, 0, true).show();
			}
		}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
	}
}
