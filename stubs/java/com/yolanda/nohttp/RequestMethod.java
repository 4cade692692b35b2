/* Stand-in for the NoHttp library, which no registry serves: the HTTP methods. */
package com.yolanda.nohttp;

public enum RequestMethod {
	GET, POST
}
