package com.bririfen.shemrockaudio.web.core;

import android.content.Context;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.Map;

import org.json.JSONException;

/*
 * perform web request and parse response
 */
public abstract class WebRequest extends ResponseListener implements WebConstants {

	/**
	 * Defaults to POST; setMethod must be called before execute, which reads getMethod when
	 * building the request.
	 */
	private static RequestQueue requestQueue;
	private int method = Request.Method.POST;
	private final Internet internet;

	/**
	 * All instances share one Volley queue, made by the first, so its threads start only once.
	 */
	public WebRequest(Context context) {
		if (requestQueue == null) {
			requestQueue = Volley.newRequestQueue(context.getApplicationContext());
		}
		internet = new Internet(context.getApplicationContext());
	}

	protected int getMethod() {
		return method;
	}

	protected void setMethod(int method) {
		this.method = method;
	}

	/* abstract methods to be implemented by inherited class */
	protected abstract String getUrl();

	protected abstract Map<String, String> getParameters();

	protected abstract ResponseListener getCallback();

	protected abstract Object parseResponse(String response) throws Exception;

	// execute request and notify listener in case of success or error
	public void execute() {

		// notify start execution
		onStart();

		// check internet connection active or not
		if (!internet.isActive()) {
			// No request is queued when offline, but onStart has already fired, so callers always
			// see start followed by success or error.
			onError(ERROR_NO_INTERNET);
			return;
		}

		// getUrl is read now, while getParameters is read later, when Volley asks for the request
		// body.
		StringRequest stringRequest = new StringRequest(getMethod(), getUrl(),
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {

						showLog("Response: " + response);

						// check response is null or not
						if (response == null) {
							onError(ERROR_NULL_RESPONSE);
							return;
						}

						try {
							// notify success response
							onSuccess(parseResponse(response));

						} catch (JSONException e) {
							e.printStackTrace();
							// JSON failures show a generic message; any other exception from
							// parseResponse passes its own message, which may be null.
							onError(ERROR_PARSING_JSON);
						} catch (Exception e) {
							e.printStackTrace();
							onError(e.getMessage());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError volleyError) {

						try {
							String errorMessage;
							if (volleyError == null) {
								errorMessage = ERROR_UNEXPECTED;
							} else if (volleyError.getMessage() == null) {
								errorMessage = ERROR_UNEXPECTED;
							} else if (volleyError.getMessage().equals("")
									|| volleyError.getMessage().contains(
											"NoConnectionError")
									|| volleyError.getMessage().contains(
											"EOFException")) {
								// An empty message, NoConnectionError or EOFException is treated
								// as lost connectivity.
								errorMessage = ERROR_NO_INTERNET;
							} else if (volleyError
									.getMessage()
									.contains(
											"java.lang.NullPointerException")) {
								errorMessage = ERROR_UNEXPECTED;
							} else {
								errorMessage = volleyError.getMessage();
							}
							// notify errorMessage
							onError(errorMessage);
						} catch (NullPointerException tr) {
							tr.printStackTrace();
							onError(ERROR_UNEXPECTED);
						}

					}
				}) {

			protected Map<String, String> getParams() throws AuthFailureError {

				// prefer to give parameters
				Map<String, String> pm = getParameters();
				// A null map falls back to Volley's default parameters.
				if (pm == null) {
					return super.getParams();
				}
				return pm;
			}
		};

		// parameters may hold credentials, so only the url is logged
		showLog(getUrl());

		// set retry policy so that no repeated request
		stringRequest
				.setRetryPolicy(new DefaultRetryPolicy(60 * 1000, 0, 1.0f));

		// add request in request queue
		requestQueue.add(stringRequest);
	}

	/**
	 * These overrides forward to getCallback(); without one, success and error are only logged.
	 */
	@Override
	public void onStart() {

		// notify execution start
		if (getCallback() != null) {
			getCallback().onStart();
		}
	}

	@Override
	public void onSuccess(Object response) {

		// notify success
		if (getCallback() != null) {
			getCallback().onSuccess(response);
		} else {
			showLog("Success: " + response);
		}
	}

	@Override
	public void onError(String errorMessage) {

		// Applies the NoConnectionError rewrite to every error path, including messages from
		// parseResponse.
		if (errorMessage != null
				&& errorMessage.contains("NoConnectionError")) {
			errorMessage = ERROR_NO_INTERNET;
		}

		if (getCallback() != null) {
			getCallback().onError(errorMessage);
		} else {
			showLog("Error: " + errorMessage);
		}
	}

	protected void showLog(String message) {

		// Prefixing "" turns a null message into the text "null".
		Log.i(getClass().getSimpleName(), "" + message);
	}
}
