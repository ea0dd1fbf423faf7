/*
 * Reuses the message list for mini mails by overriding its hooks: request fetches a page from the
 * mini-mail provider, detail builds the intent that opens a mail by id, and delete sends a delete
 * for one mail. The provider posts its replies to the inherited handler, so the superclass's reply
 * handling fills the list. onCreate only renames the title and adds the write button.
 */
package wa.android.crm.miniemail.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import wa.android.crm.R;
import wa.android.crm.miniemail.dataprovider.MiniEmailListVOProvider;
import wa.android.nc631.message.activity.MessageListActivity;
import wa.android.nc631.message.data.MessageVO;
import wa.android.transaction.activity.NewTransactionActivity;

/**
 * The mini-mail list (function M08): the message list's tabs, pages and delete over the mini
 * mails; a mail opens its detail, "write" a new mail.
 */
public class MiniEmailListActivity extends MessageListActivity {
	/**
	 * Built once per instance, with the value the inherited handler field holds when this object
	 * is constructed.
	 */
	private final MiniEmailListVOProvider provider = new MiniEmailListVOProvider(this, handler);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		((TextView) findViewById(R.id.common_title_crm_title)).setText(R.string.minimail);
		Button write = new Button(this);
		write.setId(R.id.minimail_write);
		write.setText(R.string.writeMail);
		write.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Writing a new mail opens the transaction screen with no extras, asking for a
				// result under request code 1.
				startActivityForResult(new Intent(MiniEmailListActivity.this, NewTransactionActivity.class), 1);
			}
		});
		// The button fills the title bar's height and sits at its right edge.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		((ViewGroup) findViewById(R.id.common_title_crm_title).getParent()).addView(write, params);
	}

	@Override
	protected void request(String startline) {
		// url and status are inherited fields; startline is the position the page starts at.
		provider.requestNotify(url, startline, status);
	}

	@Override
	protected Intent detail(MessageVO vo) {
		return new Intent(this, MiniEmailDetailActivity.class).putExtra("msgid", vo.getId());
	}

	@Override
	protected void delete(MessageVO vo) {
		provider.deleMsg(url, vo);
	}
}
