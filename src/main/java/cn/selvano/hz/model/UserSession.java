/*
 * Carries a username and pasword, either passed in directly or read from SharedPreferences under
 * the login keys.
 */
package cn.selvano.hz.model;

import android.content.SharedPreferences;

import cn.selvano.hz.Constants;

public class UserSession {
	private String username;
	private String pasword;

	public UserSession(String username, String pasword) {
		this.username = username;
		this.pasword = pasword;
	}

	/**
	 * A missing key gives an empty string rather than null, unlike PushBindInfo.
	 */
	public UserSession(SharedPreferences sp) {
		this.username = sp.getString(Constants.KEY_LOGIN_USERNAME, "");
		this.pasword = sp.getString(Constants.KEY_LOGIN_PWD, "");
	}

	public String getUsername() {
		return username;
	}

	public String getPasword() {
		return pasword;
	}
}
