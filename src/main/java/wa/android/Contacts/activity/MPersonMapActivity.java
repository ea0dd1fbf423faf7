// The colleague map screen arrives with its issue; the phone-book push opens it already.
package wa.android.Contacts.activity;

import wa.android.common.activity.BaseActivity;

public class MPersonMapActivity extends BaseActivity {
}
