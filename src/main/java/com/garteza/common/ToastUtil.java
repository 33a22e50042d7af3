/*
 * Shows short or long text toasts through one reused Toast, so a new message replaces the text of
 * the toast already shown rather than queuing another. The first call creates it and styles it
 * from dimension resources: top-centered and pushed down, with a custom background, text size,
 * color, padding and minimum size. Later calls only swap text and duration. The method is
 * synchronized because the shared instance is created lazily on first use.
 */
package com.garteza.common;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.garteza.res.ResourceIds;

public class ToastUtil {
	private static Toast showMessageToast = null;

	public static void showToastRes(Context context, int res_id) {
		String message = context.getResources().getString(res_id);
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	public static void showToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_SHORT);
	}

	private static synchronized void showToast(Context context, String message,
											   int duration) {
		if (showMessageToast == null) {
			showMessageToast = Toast.makeText(context, message,
					duration);
			int dimen_600dp = DimenUtil.dimenToPx(context,
					ResourceIds.DimenIds.for_hdpi_600dp);
			showMessageToast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL,0,dimen_600dp);

			// The casts here and below expect the root to be a LinearLayout whose first child is
			// the message TextView.
			LinearLayout toastLinearLayout = (LinearLayout) showMessageToast.getView();
			// Text toasts of apps targeting API 30+ have no view to style; the system draws them.
			if (toastLinearLayout == null) {
				showMessageToast.show();
				return;
			}
			toastLinearLayout.setBackgroundResource(ResourceIds.DrawableIds.mian_toast_bg);

			TextView toastText = (TextView) toastLinearLayout.getChildAt(0);

			toastText.setTextSize(TypedValue.COMPLEX_UNIT_PX,DimenUtil.dimenToPx(context,
					ResourceIds.DimenIds.for_hdpi_20sp));
			toastText.setTextColor(0xffededed);
			toastText.setGravity(Gravity.CENTER);
			toastText.setMinHeight(DimenUtil.dimenToPx(context, ResourceIds.DimenIds.for_hdpi_45dp));
			toastText.setMinWidth(DimenUtil.dimenToPx(context, ResourceIds.DimenIds.for_hdpi_320dp));
			toastText.setPadding(DimenUtil.dimenToPx(context, ResourceIds.DimenIds.for_hdpi_10dp),
					0,DimenUtil.dimenToPx(context, ResourceIds.DimenIds.for_hdpi_10dp), 0);
			toastLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		} else {
			// Reuse path: the styling applied at creation stays in place.
			ToastUtil.showMessageToast.setText(message);
			ToastUtil.showMessageToast.setDuration(duration);
		}
		showMessageToast.show();
	}

	public static void showLongToast(Context context, String message) {
		showToast(context, message, Toast.LENGTH_LONG);
	}

}
