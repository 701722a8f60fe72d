package cn.selvano.hz.model;

import android.content.SharedPreferences;

public class UserSession {
	private String username;
	private String pasword;

	public UserSession(String username, String pasword) {
		this.username = username;
		this.pasword = pasword;
	}

	public UserSession(SharedPreferences sp) {
		this.username = sp.getString("key_login_username", "");
		this.pasword = sp.getString("key_login_pwd", "");
	}

	public String getUsername() {
		return username;
	}

	public String getPasword() {
		return pasword;
	}
}
