/*
 * Event carrying one WeatherInfo, so subscribers receive the whole weather result at once.
 */
package com.garteza.shuidiui.event;

import com.garteza.shuidiui.bean.WeatherInfo;

public class WeatherEvent {
	public WeatherInfo weatherInfo;
	
	public WeatherEvent(WeatherInfo weatherInfo) {
		this.weatherInfo = weatherInfo;
	}
}
