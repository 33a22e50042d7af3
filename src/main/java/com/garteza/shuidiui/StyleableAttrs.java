/*
 * Gives the generated liteview attribute array a second name inside a nested Styleable class.
 */
package com.garteza.shuidiui;

/**
 * Attribute arrays for the custom views' styled attributes.
 */
public class StyleableAttrs {

    public static class Styleable {
        // LiteView: index 0 is the view type, index 1 the border tag.
        public static final int[] liteview = R.styleable.liteview;
    }
}
