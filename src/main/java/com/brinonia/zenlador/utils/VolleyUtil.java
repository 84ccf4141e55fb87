/*
 * Sends Volley string requests to one base address through a queue that every instance shares. The
 * constructor creates the static queue once from the application context. post and get build the
 * URL and parameters, and send wraps them in a StringRequest whose callbacks pass the caller's
 * requestCode back to one HTTPListener.
 */
package com.brinonia.zenlador.utils;

import android.content.Context;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求工具类，全应用共用一个请求队列
 */
public class VolleyUtil {
	private static final String BASE_URL = "https://api.shop.example/20150611/";
	private static RequestQueue mQueue;

	/**
	 * requestCode comes back unchanged, so one listener can tell which call a response belongs to.
	 */
	public interface HTTPListener {
		void onResponse(String response, int requestCode);

		void onErrorResponse(VolleyError error, int requestCode);
	}

	public VolleyUtil(Context context) {
		if (mQueue == null) {
			// Using the application context keeps the shared queue from holding on to whichever
			// activity first built a VolleyUtil.
			mQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
	}

	/**
	 * POST，参数作为表单字段
	 */
	public void post(final Map<String, String> params, String method,
			HTTPListener listener, int requestCode) {
		// method is appended directly to BASE_URL, so it needs no leading slash.
		send(Request.Method.POST, BASE_URL + method, params, listener, requestCode);
	}

	/**
	 * GET，参数拼在地址后
	 */
	public void get(Map<String, String> params, String method,
			HTTPListener listener, int requestCode) {
		StringBuilder url = new StringBuilder(BASE_URL + method);
		char sep = '?';
		try {
			// Keys and values are URL-encoded as UTF-8; the first pair follows '?' and the rest
			// follow '&', so {a=1, b=x y} gives ?a=1&b=x+y. If encoding throws, the request still
			// goes out with the pairs appended so far.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				url.append(sep).append(URLEncoder.encode(entry.getKey(), "UTF-8"))
						.append('=').append(URLEncoder.encode(entry.getValue(), "UTF-8"));
				sep = '&';
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		send(Request.Method.GET, url.toString(), null, listener, requestCode);
	}

	private void send(int method, String url, final Map<String, String> params,
			final HTTPListener listener, final int requestCode) {
		StringRequest request = new StringRequest(method, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						listener.onResponse(response, requestCode);
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						listener.onErrorResponse(error, requestCode);
					}
				}) {
			@Override
			protected Map<String, String> getParams() {
				// Volley reads getParams only for request bodies such as POST; for GET the params
				// passed here are null, and the query string carries the data.
				return params;
			}
		};
		// 不重发，避免重复提交
		request.setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
		// The retry policy set above also limits the single attempt to 10 seconds before the error
		// callback runs.
		mQueue.add(request);
	}
}
