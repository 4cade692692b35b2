/* Stand-in for the NoHttp library, which no registry serves: the stand-in keeps no cache, so every request goes to the network. */
package com.yolanda.nohttp.rest;

public enum CacheMode {
	ONLY_REQUEST_NETWORK
}
