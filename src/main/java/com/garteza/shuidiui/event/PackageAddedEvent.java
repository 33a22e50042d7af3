/*
 * Posted by AppPage when a package is placed in a home slot; carries the package name, slot
 * position and title.
 */
package com.garteza.shuidiui.event;

public class PackageAddedEvent {
	public String packageName;
	public int position;
	public String title;

	public PackageAddedEvent(String packageName, int position, String title) {
		this.packageName = packageName;
		this.position = position;
		this.title = title;
	}
}
