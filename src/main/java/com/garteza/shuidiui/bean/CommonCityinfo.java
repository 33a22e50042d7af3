/*
 * A common city's id and name, serializable; toString prints both under the label Cityinfo.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;

/**
 * 常用城市
 */
public class CommonCityinfo implements Serializable {
	private static final long serialVersionUID = 1L;
	public String cityId;
	public String cityName;

	@Override
	public String toString() {
		return "Cityinfo [cityId=" + cityId + ", cityName=" + cityName + "]";
	}
}
