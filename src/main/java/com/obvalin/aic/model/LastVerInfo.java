/*
 * Serializable holder for the latest release: its version code, the lowest version still allowed,
 * HTML notes and a download URL.
 */
package com.obvalin.aic.model;

import java.io.Serializable;

/**
 * 最新版本信息
 */
public class LastVerInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 最新版本号 */
	public int verCode;
	/** 最低可用版本号，低于此版本强制更新 */
	public int forceMiniver;
	/** 版本说明(HTML) */
	public String profile;
	public String downloadUrl;
}
