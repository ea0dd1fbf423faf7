/*
 * Lays out a horizontal attachment row with an icon at its start. In the two-argument form, the
 * row also holds an AttachmentListView after the icon, with a 20-pixel left margin. The
 * one-argument constructor only creates the add icon and attaches no child views, so that row
 * stays empty unless a caller takes the icon through getLeftIconImageView and adds it.
 * setLeftIconImageView only replaces the field and leaves the view already in the layout in place.
 */
package wa.android.nc631.message.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import wa.android.crm.R;

public class AttachmentView extends LinearLayout {

	private ImageView leftIconImageView;
	private AttachmentListView attachmentListView;


	public AttachmentView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		leftIconImageView = new ImageView(context);
		leftIconImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
		leftIconImageView.setBackgroundResource(R.drawable.addicon);
	}

	public AttachmentView(Context context, AttachmentListView alv) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

		leftIconImageView = new ImageView(context);
		leftIconImageView.setLayoutParams(new LinearLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		leftIconImageView.setBackgroundResource(R.drawable.delicon);
		attachmentListView=alv;
		LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		params.leftMargin=20;
		// The list takes the row's remaining width.
		attachmentListView.setLayoutParams(params);
		addView(leftIconImageView);
		addView(attachmentListView);
	}

	public ImageView getLeftIconImageView() {
		return leftIconImageView;
	}

	public void setLeftIconImageView(ImageView leftIconImageView) {
		this.leftIconImageView = leftIconImageView;
	}

}
