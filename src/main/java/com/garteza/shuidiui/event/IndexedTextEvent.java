/*
 * Event carrying a text together with the integer index it belongs to.
 */
package com.garteza.shuidiui.event;

public class IndexedTextEvent {
    public int index;
    public String text;

    public IndexedTextEvent(int index, String text) {
        this.index = index;
        this.text = text;
    }
}
