/*
 * Sends one action to the WA00041 component and turns each action result into a handler message. A
 * nonzero flag becomes -1 with the server's text or a fallback text. A zero flag hands the first
 * return value to the subclass's read. Anything that read throws becomes -1 with a generic error
 * text.
 */
package wa.android.crm.relatedobject.dataprovider;

import android.os.Handler;
import android.os.Message;

import java.util.Map;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;
import wa.android.common.network.WAResActionVO;
import wa.android.constants.CommonServers;
import wa.android.crm.R;
import wa.android.crm.commonform.dataprovider.WAVORequester;

/**
 * Base of the related-record providers that read a reply: one WA00041 action; a refusal or an
 * unreadable reply posts -1 with its text, a reply the subclass reads posts its message.
 */
abstract class RelatedRequester extends WAVORequester {
	RelatedRequester(BaseActivity context, Handler handler) {
		super(context, handler, 100);
	}

	void send(WAReqActionVO action) {
		request(CommonServers.getServerAddress(context) + CommonServers.SERVER_SERVLET_WA, "WA00041", action, this);
	}

	/** the message of the reply's first value */
	abstract Message read(Map<?, ?> value);

	@Override
	public void onRequested(WARequestVO vo) {
		for (WAReqActionVO action : vo.getReqComponentVO("WA00041").actionList) {
			WAResActionVO res = action.resActionVO;
			Message msg;
			if (res.flag != 0) {
				// With no description from the server, the text is the action type followed by the
				// noDataReturn string.
				msg = handler.obtainMessage(-1, res.desc != null ? res.desc : action.getActiontype() + context.getString(R.string.noDataReturn));
			} else {
				try {
					// Only the first return value of the first response is read. An empty list
					// throws and lands in the catch below.
					msg = read((Map<?, ?>) res.responseList.get(0).returnValue.get(0));
				} catch (RuntimeException e) {
					msg = handler.obtainMessage(-1, context.getString(R.string.return_data_error));
				}
			}
			// One message goes out for each action in the component.
			handler.sendMessage(msg);
		}
	}
}
