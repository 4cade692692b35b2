/* Stand-in for the NoHttp library, which no registry serves: the code hands one over but implements none of its answers. */
package com.yolanda.nohttp.download;

public interface DownloadListener {
}
