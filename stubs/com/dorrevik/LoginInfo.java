// Stand-in (stubs/) for the Dorrevik SDK's LoginInfo: the account a sign-in answers with.
package com.dorrevik;

public class LoginInfo {
	private final String umid;
	private final String token;
	private final String checkTokenUrl;

	public LoginInfo(String umid, String token, String checkTokenUrl) {
		this.umid = umid;
		this.token = token;
		this.checkTokenUrl = checkTokenUrl;
	}

	public String getUmid() {
		return umid;
	}

	public String getToken() {
		return token;
	}

	public String getCheckTokenUrl() {
		return checkTokenUrl;
	}
}
