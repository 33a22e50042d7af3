/*
 * Describes one app offered for recommendation: package, version, size, checksum, download and
 * icon urls, category, channel, sort order, score and download count. It also holds isInstalled, a
 * local flag that starts false. toString lists every field on one line and quotes the string
 * values.
 */
package com.garteza.shuidiui.bean;

import java.io.Serializable;

public class RecommandAppInfo implements Serializable {

	private static final long serialVersionUID = 1L;
	/**
	 * The provider, release log, category code, category name and version name start as empty
	 * strings, so they are not null unless assigned. The other strings start null.
	 */
	public String app_provider = "";
	public String app_release_log = "";
	public String cat_code = "";
	public String cat_name = "";
	public String app_version_name = "";
	public int app_size;
	public String app_package_name;
	public String channel_code;
	public String app_intro;
	public String install_type;
	public String app_md5;
	public int app_version_code;
	public int id;
	public String channel_name;
	public int is_active;
	public String app_url;
	public int app_sort;
	public String app_icon_url;
	public String app_name;
	public int app_down_count;
	public int app_score;
	public String gmt_create;

	/**
	 * Defaults to false; nothing in this class sets it.
	 */
	public boolean isInstalled = false;

	@Override
	public String toString() {
		return "RecommandAppInfo{" +
		"app_size=" + app_size +
		", app_package_name='" + app_package_name + '\'' +
		", app_provider='" + app_provider + '\'' +
		", app_release_log='" + app_release_log + '\'' +
		", channel_code='" + channel_code + '\'' +
		", app_intro='" + app_intro + '\'' +
		", install_type='" + install_type + '\'' +
		", app_md5='" + app_md5 + '\'' +
		", app_version_code=" + app_version_code +
		", cat_code='" + cat_code + '\'' +
		", id=" + id +
		", channel_name='" + channel_name + '\'' +
		", is_active=" + is_active +
		", app_url='" + app_url + '\'' +
		", cat_name='" + cat_name + '\'' +
		", app_sort=" + app_sort +
		", app_icon_url='" + app_icon_url + '\'' +
		", app_name='" + app_name + '\'' +
		", app_version_name='" + app_version_name + '\'' +
		", app_down_count=" + app_down_count +
		", app_score=" + app_score +
		", gmt_create='" + gmt_create + '\'' +
		", isInstalled=" + isInstalled +
		'}';
	}
}
