package com.weibo.sdk.android;

/*
 * Stand-in for the Sina Weibo SDK's Oauth2AccessToken: an access token and when it expires
 * (expiresIn seconds from its creation).
 */
public class Oauth2AccessToken {
	private final String token;
	private final long expiresTime;

	public Oauth2AccessToken(String token, String expiresIn) {
		this.token = token;
		expiresTime = System.currentTimeMillis() + Long.parseLong(expiresIn) * 1000;
	}

	public boolean isSessionValid() {
		return token != null && token.length() > 0 && System.currentTimeMillis() < expiresTime;
	}

	public long getExpiresTime() {
		return expiresTime;
	}
}
