package com.bririfen.shemrockaudio.web.core;

public abstract class ResponseListener {

	/**
	 * Empty by default, so subclasses override it only when they need a start notification.
	 */
	public void onStart() {

	};

	/* function to listen all response */
	public abstract void onSuccess(Object response);

	public abstract void onError(String error);

}
