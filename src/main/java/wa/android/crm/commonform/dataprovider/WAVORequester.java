/*
 * Subclasses build a WARequestVO, hand it to request and get the reply as its listener.
 * makeMessage and onRequestFailed give them one way to post codes and objects to the handler.
 */
package wa.android.crm.commonform.dataprovider;

import android.os.Handler;
import android.os.Message;

import wa.android.common.activity.BaseActivity;
import wa.android.common.network.RequestListener;
import wa.android.common.network.WAReqActionVO;
import wa.android.common.network.WARequestVO;

/**
 * Base of the data providers: sends requests through the activity's network and posts the
 * results to the handler. A transport failure posts -10 with the code in arg1 unless the
 * subclass overrides onRequestFailed.
 */
public abstract class WAVORequester implements RequestListener {
	protected BaseActivity context;
	protected Handler handler;

	public WAVORequester(BaseActivity context, Handler handler, int msgId) {
		this.context = context;
		this.handler = handler;
	}

	/**
	 * Every request of a provider goes through here to the activity's network.
	 */
	protected void request(String url, WARequestVO vo) {
		context.request(url, vo);
	}

	/**
	 * Sends one action of the given component; the reply goes to listener.
	 */
	protected void request(String url, String componentId, WAReqActionVO action, RequestListener listener) {
		// The listener, usually the provider itself, gets the reply to this single action.
		WARequestVO vo = new WARequestVO(listener);
		vo.addWAActionVO(componentId, action);
		request(url, vo);
	}

	protected Message makeMessage(int what, Object obj) {
		// obtainMessage takes a pooled Message already addressed to this handler.
		Message msg = handler.obtainMessage(what);
		msg.obj = obj;
		return msg;
	}

	@Override
	public void onRequestFailed(int code) {
		Message msg = makeMessage(-10, null);
		// obj stays null; the failure code travels in arg1.
		msg.arg1 = code;
		handler.sendMessage(msg);
	}
}
