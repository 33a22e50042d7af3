/*
 * Serializable record of one background entry: name, url, category code, active flag, sort order,
 * start and end time, and a force-show flag.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;

public class BackgroundInfo implements Serializable {

	private static final long serialVersionUID = 1716L;

	public int id;
	public String name;
	public String url;
	public String cat_code;
	public int is_active;
	public int sort;
	public String start_time;
	public String end_time;
	public int is_force_show;

}
