/*
 * Base for the app's screens. It caches the application context in onCreate and reports pause and
 * resume to EventReporter. It also offers toast, event-tracking and dp-conversion helpers, and the
 * toast and dp helpers read that cached context, so they need onCreate to have run first.
 */
package com.garteza.shuidiui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;

import com.analytics.agent.EventReporter;
import com.garteza.res2.FrameworkActivity;
import com.garteza.common.ToastUtil;
import com.garteza.shuidiui.utils.DimensionUtils;

import java.util.HashMap;

@SuppressLint("Registered")
public class BaseActivity extends FrameworkActivity {

	protected Context context;

	/**
	 * Wraps one item and value into the two-key map that EventReporter.onEvent takes, with the
	 * keys Item and Value.
	 */
	private HashMap<String, String> buildItemMap(String item, String value) {
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("Item", item);
		map.put("Value", value);
		return map;
	}

	public void showToast(String msg) {
		ToastUtil.showLongToast(context, msg);
	}

	public void trackEvent(String event, String item, String value) {
		EventReporter.onEvent(this, event, buildItemMap(item, value));
	}

	public int dpToPx(int dip) {
		return DimensionUtils.getDimenPixels(context, dip);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives this activity, so helpers holding the field don't
		// depend on this screen's lifetime.
		context = this.getApplicationContext();
	}

	@Override
	protected void onPause() {
		super.onPause();
		EventReporter.onPause(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		EventReporter.onResume(this);
	}
}
