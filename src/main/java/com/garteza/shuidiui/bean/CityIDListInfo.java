/*
 * Pairs a city name with its id; the constructor takes the name first.
 */
package com.garteza.shuidiui.bean;

public class CityIDListInfo {

	public String cityId;
	public String cityName;

	public CityIDListInfo(String cityName, String cityId) {
		this.cityName = cityName;
		this.cityId = cityId;
	}

}
