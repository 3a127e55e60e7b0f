/*
 * Wraps one AsyncHttpClient bound to a base URL so callers pass only a relative path. The
 * constructor sets a 10-second timeout. The parameter get, the parameter post and the entity post
 * prefix the path by plain string concatenation, while the binary get sends its URL unchanged. The
 * executor and cancel methods forward directly to the wrapped client.
 */
package by.brironor.binumbers.provider;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.concurrent.ThreadPoolExecutor;

import org.apache.http.entity.StringEntity;

public class HttpClient {

	private String url;
    public static String BASE_URL = "https://api.example/api/android/";
    public static String PAYING_BASE_URL = "https://payments.example/api/android/";

	private AsyncHttpClient client;

	public HttpClient(String url) {

        client = new AsyncHttpClient();
        client.setTimeout(10 * 1000);
		this.url = url;
	}

    /**
     * Logs the full URL followed by the parameters' string form right after dispatching the
     * asynchronous request.
     */
    public void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), params, responseHandler);
        Log.e("url", getAbsoluteUrl(url) + params.toString());
    }

	/**
	 * This URL is not prefixed with the base, so it must already be absolute.
	 */
	public void get(String url, BinaryHttpResponseHandler bhrh) {
		client.get(url, bhrh);
	}

    public void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), params, responseHandler);
    }


	public void post(Context context, String url, StringEntity entity, String contentType,
			AsyncHttpResponseHandler responseHandler) {

		client.post(context, getAbsoluteUrl(url), entity, contentType, responseHandler);
	}
	/**
	 * No separator is inserted: with a base ending in a slash, the path subscribe yields base plus
	 * subscribe, and a path starting with a slash would produce a double slash.
	 */
	private String getAbsoluteUrl(String relativeUrl) {
		return url + relativeUrl;
	}

	public void setPoolExecutor(ThreadPoolExecutor executor) {
		client.setThreadPool(executor);
	}

	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		client.cancelRequests(context, mayInterruptIfRunning);
	}
}
