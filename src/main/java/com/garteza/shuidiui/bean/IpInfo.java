/*
 * Serializable record of an IP address with its country, province, city and an id.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;

/**
 * ip地址
 */
public class IpInfo implements Serializable {
	public int id;
	public String country;
	public String province;
	public String city;
	public String ip;

}
