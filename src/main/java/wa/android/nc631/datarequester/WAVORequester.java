/*
 * Passes everything to the common-form requester and also copies msgId into a protected field that
 * subclasses read.
 */
package wa.android.nc631.datarequester;

import android.os.Handler;

import wa.android.common.activity.BaseActivity;

/**
 * The message providers' requester; it keeps the message id that a success is posted with.
 */
public abstract class WAVORequester extends wa.android.crm.commonform.dataprovider.WAVORequester {
	protected int msgId;

	public WAVORequester(BaseActivity context, Handler handler, int msgId) {
		super(context, handler, msgId);
		this.msgId = msgId;
	}
}
