package com.bririfen.shemrockaudio.web.core;

/**
 * Every end-point is built from BASE_URL, so changing it moves all requests.
 */
public class Url {

	// add all urls used in a project

	private static final String BASE_URL = "https://www.app-backend.example/demo/user/";

	// API end-points

	public static final String LOGIN = BASE_URL + "pgslogin.php";
	public static final String LOGIN_USER = BASE_URL + "login_user";
}
