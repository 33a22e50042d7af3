/*
 * Current weather conditions. The condition code is an int, and its text, the day and night
 * picture values, the temperature and the wind direction, scale and speed are strings. The public
 * fields and their getters and setters are two routes to the same values.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;

public class NowWeather implements Serializable {
	/**
	 * A fixed version id keeps stored objects of this class readable while the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int condCode;// 天气代码
	public String condTxt;// 天气描述
	public String picDay;
	public String picNight;
	public String tmp;
	public String windDir;
	public String windSc;
	public String windSpd;

	public int getCondCode() {
		return condCode;
	}

	public String getCondTxt() {
		return condTxt;
	}

	public String getPicDay() {
		return picDay;
	}

	public String getPicNight() {
		return picNight;
	}

	public String getTmp() {
		return tmp;
	}

	public String getWindDir() {
		return windDir;
	}

	public String getWindSc() {
		return windSc;
	}

	public String getWindSpd() {
		return windSpd;
	}

	public void setCondCode(int condCode) {
		this.condCode = condCode;
	}

	public void setCondTxt(String condTxt) {
		this.condTxt = condTxt;
	}

	public void setPicDay(String picDay) {
		this.picDay = picDay;
	}

	public void setPicNight(String picNight) {
		this.picNight = picNight;
	}

	public void setTmp(String tmp) {
		this.tmp = tmp;
	}

	public void setWindDir(String windDir) {
		this.windDir = windDir;
	}

	public void setWindSc(String windSc) {
		this.windSc = windSc;
	}

	public void setWindSpd(String windSpd) {
		this.windSpd = windSpd;
	}
}
