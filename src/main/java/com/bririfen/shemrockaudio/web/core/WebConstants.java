/*
 * Holds the fixed error messages that requests pass to their listeners; WebRequest implements this
 * interface so it uses them unqualified, and WebImageLoader reads ERROR_NULL_RESPONSE through the
 * interface name.
 */
package com.bririfen.shemrockaudio.web.core;

public interface WebConstants {

	/**
	 * WebRequest reports this when Volley gives no error, an error with no message, or a message
	 * naming a NullPointerException.
	 */
	String ERROR_UNEXPECTED = "Server may temporarily down or Network too slow. Please try again later";
	String ERROR_NO_INTERNET = "Internet connection appears to be offline !";
	String ERROR_INTERNET_CONNECTION = "Internet connection appears to be offline";
	String ERROR_NULL_URL = "url is null";
	String ERROR_NULL_CALLBACK = "callback is null";
	String ERROR_UNABLE_TO_WRITE_PARAMS = "Unable to write param in body";
	String ERROR_NULL_KEY_VALUE = "key and value can't be null";
	String ERROR_NULL_KEY_FILENAME_FILEBYTES = "key, fileName and fileBytes can't be null";

	String ERROR_VOLLEY_NULL_REQUEST_QUEUE = "Volley RequestQueue is null";
	String ERROR_NULL_PARAMS = "Parameters are null";
	String ERROR_NULL_RESPONSE = "Invalid response";
	String ERROR_PARSING_JSON = "Invalid data";
	String ERROR_NULL_RESPONSE_MESSAGE = "Invalid Response";

}
