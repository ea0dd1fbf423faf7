/*
 * Builds a mailto: or tel: URI by appending the text as given and starts the matching app;
 * ACTION_DIAL only fills in the dialer and places no call.
 */
package wa.android.libs.groupview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Writes a mail to, or dials, the address or number of a row.
 */
public class OnIconClickedActions {
	public static void onMailIconClicked(Context context, String address) {
		context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + address)));
	}

	public static void onMobileIconClicked(Context context, String number) {
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}
}
