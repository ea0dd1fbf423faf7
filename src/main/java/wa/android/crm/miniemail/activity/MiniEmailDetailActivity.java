// The mini-mail detail screen arrives with its issue; the mini-mail push opens it already.
package wa.android.crm.miniemail.activity;

import wa.android.common.activity.BaseActivity;

public class MiniEmailDetailActivity extends BaseActivity {
}
