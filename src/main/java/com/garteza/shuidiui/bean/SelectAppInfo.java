/*
 * Plain holder of an activity name, package name and label for one selectable app.
 */
package com.garteza.shuidiui.bean;

public class SelectAppInfo {
	public String activityName;
	public String pkgName;
	public String appLabel;
}
