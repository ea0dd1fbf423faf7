package wa.android.libs.viewcf.activity;

import wa.android.nc631.message.activity.MsgChildDetailActivity;

/**
 * The name/value pairs of a detail's body line (extra "childlist").
 */
public class CFDetailChildDetailActivity extends MsgChildDetailActivity {
}
