package com.prideren.jsbridge.bridge;

/**
 * 回传jsonobject接口
 * 
 * 
 */
public interface OnReturnValue {
	/**
	 * 回传方法
	 * 
	 * @param retValue
	 *            json对象
	 */
	public void onValue(String retValue);
}
