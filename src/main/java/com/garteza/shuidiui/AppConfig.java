/*
 * Static constants shared by the screens: weekday labels, preference key arrays, a list of
 * launcher package names, and a two-row table that pairs top images with button colors.
 */
package com.garteza.shuidiui;

public class AppConfig {
	public static final String[] weekdayNames = { "日", "一", "二", "三", "四", "五", "六" };
	public static final String[] builtinAppNames = {"内置应用",""};
	public static final String[] systemFolderNames = {"SystemFolder",""};

	public static int maxItems = 8;

	public static final String[] appKeys = { "app0", "app1", "app2", "app3",
			"app4" };
	public static final String[] appPackageKeys = { "app0p", "app1p", "app2p",
			"app3p", "app4p" };
	/**
	 * Row 0 holds image resources and row 1 the matching colors, and both rows have four columns,
	 * so one random column index picks a paired image and color.
	 */
	public static final int[][] topBackgrounds = {
			{ R.mipmap.top1, R.mipmap.top_2, R.mipmap.top_3,R.mipmap.top_5 },
			{ 0xffe94339, 0xffe939dc, 0xff39c1e9,0xff0250a2 } };
	
	public static final String[] launcherPackages = {
		"com.konka.ios7launcher",
		"com.konka.familylauncher",
		"com.tv.weatherui",
		"com.konka.metrolauncher"
		};
}
