/*
 * A plain record with no logic; its fields are set one by one from the server's answer.
 */
package com.talnovex.reader.model;

/**
 * The sign-in server's answer, filled by AccountLogin. status 1 is success; otherwise message
 * says why.
 */
public class LoginResult {
	public int status;
	public int uid;
	public String nickname;
	public String description;
	public int level;
	public String avatar;
	public String message;
}
