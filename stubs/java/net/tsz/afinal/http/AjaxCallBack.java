// Stand-in written for this project for the afinal HTTP library, which can't be had: the callback of FinalHttp.
package net.tsz.afinal.http;

public class AjaxCallBack<T> {

	/** Runs on the calling thread before the request. */
	public void onStart() {
	}

	/** Runs on the main thread with the response body. */
	public void onSuccess(T t) {
	}

	/** Runs on the main thread; errorNo is the HTTP status, or 0 when there was no answer. */
	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
