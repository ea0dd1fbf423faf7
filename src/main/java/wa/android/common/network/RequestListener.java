/*
 * Implemented by the screens; WANetwork calls one of the two methods for each request.
 */
package wa.android.common.network;

/**
 * Receives the reply of a WARequestVO on the main thread.
 */
public interface RequestListener {
	void onRequested(WARequestVO vo);

	void onRequestFailed(int code);
}
