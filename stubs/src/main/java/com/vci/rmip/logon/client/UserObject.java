// Stand-in for the platform's logged-on user.
package com.vci.rmip.logon.client;

public class UserObject {
	private final String userName;

	public UserObject(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}
}
