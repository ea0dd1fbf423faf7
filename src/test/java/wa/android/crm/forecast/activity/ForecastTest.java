/*
 * Checks the sales forecast condition screen, which is opened through its function code. Three
 * condition rows are filled through a server-loaded choice dialog, a date picker and the person
 * picker, and the shown values are compared as one "|"-joined string. Reopening with the same
 * intent must show the chosen values again for the same user, and empty ones after another user
 * logs in.
 */
package wa.android.crm.forecast.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;
import wa.android.AppTest;
import wa.android.crm.R;
import wa.android.nc631.message.activity.PersonListActivity;
import wa.android.nc631.message.data.PersonVO;

public class ForecastTest extends AppTest {
	private static BaseForecastActivity open(Intent intent) {
		return Robolectric.buildActivity(BaseForecastActivity.class, intent).setup().get();
	}

	/** Taps the value of a condition row. */
	private static void tap(BaseForecastActivity screen, int row) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		// getView is called with a null convertView, so a fresh row is built each time; the click
		// only works because the row gets its listener inside getView.
		list.getAdapter().getView(row, null, list).findViewById(R.id.value).performClick();
	}

	/** the shown value of each condition row */
	private static String values(BaseForecastActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.list);
		String s = "";
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s += ((TextView) list.getAdapter().getView(i, null, list).findViewById(R.id.value)).getText() + "|";
		return s;
	}

	private static PersonVO person(String id, String name) {
		PersonVO p = new PersonVO();
		p.setAttributes(StubServer.map("id", id, "name", name));
		return p;
	}

	@Test
	public void chosenConditionsAreShownAgainNextTimeForThatUser() {
		Intent intent = openFunc("CA2120");
		assertEquals(BaseForecastActivity.class.getName(), intent.getComponent().getClassName());
		BaseForecastActivity screen = open(intent);
		assertEquals("销售预测", ((TextView) screen.findViewById(R.id.common_title_crm_title)).getText().toString());
		assertEquals("|||", values(screen));
		// opportunity type: the org's values from the server
		tap(screen, 0);
		// The tap first shows a progress dialog while the values load; once the latest dialog is
		// no longer one, it is the choice list, and item 1 is taken.
		waitFor(() -> !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).clickOnItem(1);
		// completion date
		tap(screen, 1);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months start at 0, so (2027, 2, 31) is shown as 2027-03-31.
		date.getDatePicker().updateDate(2027, 2, 31);
		date.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Idling the main looper runs the callbacks posted by the dialog button, so the row value
		// is updated before it is read.
		shadowOf(Looper.getMainLooper()).idle();
		// owners from the person picker
		tap(screen, 2);
		Intent pick = shadowOf(screen).getNextStartedActivity();
		assertEquals(PersonListActivity.class.getName(), pick.getComponent().getClassName());
		ArrayList<PersonVO> picked = new ArrayList<PersonVO>();
		picked.add(person("U001", "张三"));
		picked.add(person("P003", "王五"));
		// Both picked persons come back under "personlist" with request code 1, and the owners row
		// joins their names with a comma.
		shadowOf(screen).receiveResult(pick, 1, new Intent().putExtra("personlist", picked));
		assertEquals("老客户增购|2027-03-31|张三,王五|", values(screen));

		assertEquals("老客户增购|2027-03-31|张三,王五|", values(open(intent)));
		login("lisi", "123456");
		// Values are kept per user: the same intent shows all three rows empty after the other
		// login.
		assertEquals("|||", values(open(intent)));
	}
}
