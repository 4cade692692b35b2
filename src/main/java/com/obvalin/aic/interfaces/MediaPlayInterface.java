package com.obvalin.aic.interfaces;

/**
 * 视频播放接口
 * 
 */
public interface MediaPlayInterface {
	
	/**
	 * 播放完成
	 */
	public void mediaPlayComplet();
	
	/**
	 * 播放出错
	 */
	public void mediaPlayExo();
	
}
