package com.prideren.jsbridge.bridge;

/**
 * 接口回调
 * 
 * 
 */
public interface CompletionHandler {
	/**
	 * 设置进度参数
	 * @param progressData
	 */
	public void setProgressData(String progressData);

	/**
	 * 完成回调
	 * 
	 */
	public void complete();

	/**
	 * 完成回调
	 * 
	 * @param retValue
	 *            JsonObject类型参数
	 */
	public void complete(String retValue);
}
