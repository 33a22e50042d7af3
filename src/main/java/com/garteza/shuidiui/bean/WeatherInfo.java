/*
 * Weather result for one city: a result code and message, the last update time, the city, a list
 * of daily forecasts and the current conditions. Getters and setters wrap the public fields.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class WeatherInfo implements Serializable {
	/**
	 * CommonCityinfo, DailyForecast and NowWeather are all Serializable, so the whole object graph
	 * can be written out together.
	 */
	private static final long serialVersionUID = 11L;

	public int resultCode;
	public String resultMessage;
	// 最后一次更新时间
	public long updateTime;
	public CommonCityinfo cityInfo;
	/**
	 * Starts as an empty list, so getDailyForecast returns non-null unless setDailyForecast is
	 * given null.
	 */
	public List<DailyForecast> dailyForecast = new ArrayList<DailyForecast>();
	public NowWeather now;

	public CommonCityinfo getCityInfo() {
		return cityInfo;
	}

	public List<DailyForecast> getDailyForecast() {
		return dailyForecast;
	}

	public NowWeather getNow() {
		return now;
	}

	public int getResultCode() {
		return resultCode;
	}

	public String getResultMessage() {
		return resultMessage;
	}

	public long getUpdateTime() {
		return updateTime;
	}

	public void setCityInfo(CommonCityinfo cityInfo) {
		this.cityInfo = cityInfo;
	}

	public void setDailyForecast(List<DailyForecast> dailyForecast) {
		this.dailyForecast = dailyForecast;
	}

	public void setNow(NowWeather now) {
		this.now = now;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public void setResultMessage(String resultMessage) {
		this.resultMessage = resultMessage;
	}

	public void setUpdateTime(long updateTime) {
		this.updateTime = updateTime;
	}

}
