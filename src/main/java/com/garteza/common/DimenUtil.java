/*
 * Converts a dimension resource to whole pixels, dropping any fraction.
 */
package com.garteza.common;

import android.content.Context;

public class DimenUtil {
	public static int dimenToPx(Context context, int dimenRes) {
		return (int) context.getResources().getDimension(dimenRes);
	}
}
