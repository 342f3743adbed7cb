package com.prideren.jsbridge.location;

/**
 * 获取位置类
 */
public class LocationResult {
	/**
	 * Plain holder for a located address; coordinates are decimal degrees as doubles.
	 */
	public String address;//地址
	public double longitude;//经度
	public double latitude;//纬度
	public String province;//省
	public String city;//城市
	public String district;//区
	public String streetName;//道路信息
	public String streetNumber;//街道号信息
}
