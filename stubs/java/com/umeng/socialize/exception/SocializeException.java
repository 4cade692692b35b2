/* Stand-in for the Umeng social SDK, which no registry serves: a sign-in or share error. */
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String message) {
		super(message);
	}
}
