/*
 * Browses the external storage folder by folder in a plain list and uploads the tapped file
 * through AddFileProvider. entries holds the File behind each shown row in the same order, so a
 * tap maps its position straight to a folder to open or a file to send. The handler finishes with
 * RESULT_OK on the provider's OK code and otherwise shows the reply message or a network error.
 */
package wa.android.crm.relatedobject.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import wa.android.crm.R;
import wa.android.crm.activity.V631BaseActivity;
import wa.android.crm.comstants.Constants;
import wa.android.crm.relatedobject.dataprovider.AddFileProvider;

/**
 * Attaches a file of the device to an object ("objectId"): the device's storage is browsed from
 * its top, a folder opens, a file is uploaded; RESULT_OK once it is stored.
 */
public class WAFileSelectActivity extends V631BaseActivity {
	/**
	 * The root of browsing: show offers no ".." row here, so the list never climbs above it.
	 */
	private final File top = Environment.getExternalStorageDirectory();
	private final List<File> entries = new ArrayList<File>();
	private ListView list;
	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_list);
		progress.setMessage(getString(R.string.Loading));
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.file_select);
		// There is nothing to confirm, because a tap on a file sends it at once.
		findViewById(R.id.choose_ok).setVisibility(View.GONE);
		findViewById(R.id.common_title_crm_bkbtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				progress.dismiss();
				if (msg.what == AddFileProvider.OK) {
					setResult(Activity.RESULT_OK);
					finish();
				} else {
					// A message object is shown as given; without one, the generic network error
					// is used.
					toastMsg(msg.obj != null ? (String) msg.obj : getString(R.string.net_error));
				}
			}
		};
		list = (ListView) findViewById(R.id.choose_list);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File f = entries.get(position);
				if (f.isDirectory()) {
					show(f);
				} else {
					upload(f);
				}
			}
		});
		show(top);
	}

	/** the folder's parent (under the top), its folders, then its files */
	private void show(File dir) {
		entries.clear();
		List<String> names = new ArrayList<String>();
		// Below the top, row 0 of every folder leads back to its parent.
		if (!dir.equals(top)) {
			entries.add(dir.getParentFile());
			names.add("..");
		}
		// listFiles gives null when the folder cannot be listed. That leaves only the ".." row,
		// or, at the top, no rows and the empty notice.
		File[] files = dir.listFiles();
		if (files != null) {
			Arrays.sort(files, new Comparator<File>() {
				@Override
				public int compare(File a, File b) {
					// Folders come before files, then entries sort by name with case counting; for
					// example, "b/" comes before "A.txt", and "B.txt" comes before "a.txt".
					return a.isDirectory() != b.isDirectory() ? (a.isDirectory() ? -1 : 1) : a.getName().compareTo(b.getName());
				}
			});
			for (File f : files) {
				entries.add(f);
				// The trailing slash marks folders in the shown names only; entries keeps the File
				// itself.
				names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
			}
		}
		list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
		findViewById(R.id.choose_nodata).setVisibility(names.isEmpty() ? View.VISIBLE : View.GONE);
	}

	private void upload(File file) {
		progress.show();
		try {
			// An IOException from building the request is caught below instead of reaching the
			// handler.
			new AddFileProvider(this, handler).postFile(getIntent().getStringExtra("objectId"), Constants.getOrgId(this), getGpsInfo(), file, clientId);
		} catch (IOException e) {
			// The progress is closed here because no reply will follow a request that failed to
			// start; the exception's message is shown instead.
			progress.dismiss();
			toastMsg(e.getMessage());
		}
	}
}
