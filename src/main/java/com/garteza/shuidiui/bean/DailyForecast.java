/*
 * One day of a forecast. The day and night weather codes are ints, and the date, minimum and
 * maximum temperature, day and night text, and wind direction, scale and speed are strings. The
 * fields are public and also have getters and setters, so either route reads and writes the same
 * state.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;

public class DailyForecast implements Serializable {

	/**
	 * A fixed version id keeps serialized forecasts readable as long as the fields stay
	 * compatible.
	 */
	private static final long serialVersionUID = 1L;
	public int codeD;// 日间天气代码
	public int codeN;// 夜间天气代码
	public String date;// 日期
	/**
	 * Temperatures and wind values are strings, so no unit or number format is enforced here.
	 */
	public String tmpMax;// 最大气温
	public String tmpMin;// 最小气温
	public String txtD;// 日间天气
	public String txtN;// 夜间天气
	public String windDir;// 风向
	public String windSc;// 风力
	public String windSpd;// 风速

	public int getCodeD() {
		return codeD;
	}

	public int getCodeN() {
		return codeN;
	}

	public String getDate() {
		return date;
	}

	public String getTmpMax() {
		return tmpMax;
	}

	public String getTmpMin() {
		return tmpMin;
	}

	public String getTxtD() {
		return txtD;
	}

	public String getTxtN() {
		return txtN;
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

	public void setCodeD(int codeD) {
		this.codeD = codeD;
	}

	public void setCodeN(int codeN) {
		this.codeN = codeN;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public void setTmpMax(String tmpMax) {
		this.tmpMax = tmpMax;
	}

	public void setTmpMin(String tmpMin) {
		this.tmpMin = tmpMin;
	}

	public void setTxtD(String txtD) {
		this.txtD = txtD;
	}

	public void setTxtN(String txtN) {
		this.txtN = txtN;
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
