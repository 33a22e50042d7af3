/*
 * Event wrapping a single message string passed to its constructor.
 */
package com.garteza.shuidiui.event;

public class MessageEvent {
	public String message;
	
	public MessageEvent(String message) {
		this.message = message;
	}
}
