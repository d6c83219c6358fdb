/*
 * Checked exception whose message is always "session timeout".
 */
package com.teltario.cntermclient.webservice;

public class SessionTimeOutException extends Exception{

	public SessionTimeOutException() {
		super("session timeout");
	}
}
