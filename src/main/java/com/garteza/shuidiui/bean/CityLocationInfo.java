/*
 * Holds one city's location record as strings: Chinese and English names for the leader, city,
 * province and country, plus a country code, latitude and longitude. Each value sits behind a
 * plain getter and setter, and nothing is derived or checked. Latitude and longitude are text as
 * well, so callers must parse them before doing any arithmetic.
 */
package com.garteza.shuidiui.bean;

public class CityLocationInfo {

	/**
	 * id is a string like every other field, so ids are compared as text, not as numbers.
	 */
	private String id;
	private String leaderZh;
	private String leaderEn;
	private String cityZh;
	private String cityEn;
	private String provinceZh;
	private String provinceEn;
	private String countryZh;
	private String countryEn;
	private String countryCode;
	private String lat;
	private String lon;

	public String getCityEn() {
		return cityEn;
	}

	public String getCityZh() {
		return cityZh;
	}

	public String getCountryCode() {
		return countryCode;
	}

	public String getCountryEn() {
		return countryEn;
	}

	public String getCountryZh() {
		return countryZh;
	}

	public String getId() {
		return id;
	}

	public String getLat() {
		return lat;
	}

	public String getLeaderEn() {
		return leaderEn;
	}

	public String getLeaderZh() {
		return leaderZh;
	}

	public String getLon() {
		return lon;
	}

	public String getProvinceEn() {
		return provinceEn;
	}

	public String getProvinceZh() {
		return provinceZh;
	}

	/**
	 * Setters store the given value as is, null included; no field depends on another.
	 */
	public void setCityEn(String cityEn) {
		this.cityEn = cityEn;
	}

	public void setCityZh(String cityZh) {
		this.cityZh = cityZh;
	}

	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	public void setCountryEn(String countryEn) {
		this.countryEn = countryEn;
	}

	public void setCountryZh(String countryZh) {
		this.countryZh = countryZh;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setLeaderEn(String leaderEn) {
		this.leaderEn = leaderEn;
	}

	public void setLeaderZh(String leaderZh) {
		this.leaderZh = leaderZh;
	}

	public void setLon(String lon) {
		this.lon = lon;
	}

	public void setProvinceEn(String provinceEn) {
		this.provinceEn = provinceEn;
	}

	public void setProvinceZh(String provinceZh) {
		this.provinceZh = provinceZh;
	}
}
