/*
 * Abstract base for parsed response bodies; getText and getImage both return null unless a
 * subclass overrides them.
 */
package com.obvalin.aic.model;

public abstract class ResponseBody {
	public String getText() {
		return null;
	}

	public String getImage() {
		return null;
	}

}
