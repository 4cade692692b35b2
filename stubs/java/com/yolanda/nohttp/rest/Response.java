/* Stand-in for the NoHttp library, which no registry serves: the result of a request. */
package com.yolanda.nohttp.rest;

public class Response<T> {

	private final T result;

	public Response(T result) {
		this.result = result;
	}

	public T get() {
		return result;
	}
}
