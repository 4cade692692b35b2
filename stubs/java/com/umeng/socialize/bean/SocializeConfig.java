/* Stand-in for the Umeng social SDK, which no registry serves: the service's settings. */
package com.umeng.socialize.bean;

public class SocializeConfig {

	/** The stand-in shows no toasts of its own. */
	public void closeToast() {
	}
}
