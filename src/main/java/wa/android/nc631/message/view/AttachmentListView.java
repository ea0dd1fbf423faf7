/*
 * A NameValueView built on the row_attachment layout; its name text shows the attachment's title
 * and its value text the size, such as "2KB".
 */
package wa.android.nc631.message.view;

import android.content.Context;

import wa.android.crm.R;
import wa.android.crm.commonform.view.NameValueView;

/**
 * An attachment row: the file name as a link and its size.
 */
public class AttachmentListView extends NameValueView {
	public AttachmentListView(Context context) {
		super(context, R.layout.row_attachment);
	}

	public void setTitle(String title) {
		nameView.setText(title);
	}

	public void setSize(String size) {
		valueView.setText(size);
	}
}
