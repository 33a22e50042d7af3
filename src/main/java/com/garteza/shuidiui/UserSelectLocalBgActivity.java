/*
 * Lets the user pick a wallpaper from local images. onCreate shows a spinner, registers on
 * EventBus and posts LOAD_IMAGE, which this class receives on a background thread to scan for
 * image files. The result returns to the main thread as PreviewHandler message 185, which hides
 * the spinner and builds either a thumbnail grid or an empty-state exit button. Holding focus on a
 * thumbnail schedules message 396 for a delayed large preview. Clicking a thumbnail copies the
 * image into app storage, records it in preferences and posts an IndexedTextEvent.
 */
package com.garteza.shuidiui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.bumptech.glide.Glide;
import com.garteza.common.FileUtils;
import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.event.IndexedTextEvent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserSelectLocalBgActivity extends BaseActivity {

	private ProgressBar progressBar;
	private PreviewHandler handler;
	private GridLayout gridLayout;
	private ArrayList<String> picPaths;
	private ImageView previewImage;
	private LinearLayout errorTipsLayout;
	private Button exitButton;

	/**
	 * This runs on the main thread after the scan. It requires picPaths to have at least one
	 * entry, which showContent checks, because the end of the method focuses child 0 and previews
	 * picPaths.get(0).
	 */
	private void populateGrid() {
		previewImage = findViewById(R.id.image_preview_iv);
		gridLayout = findViewById(R.id.image_list_layout);
		gridLayout.setVisibility(View.VISIBLE);
		int size = picPaths.size();
		for (int i = 0; i < size; ++i) {
			// The listeners use this final copy of the loop position to read picPaths and to tag
			// the preview message.
			final int index = i;
			ImageView imageView = new ImageView(context);
			LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(
					(int) getResources().getDimension(
							R.dimen.for_hdpi_200dp),
					(int) getResources().getDimension(
							R.dimen.for_hdpi_113dp));
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(ll);
			params.setGravity(Gravity.CENTER_VERTICAL);
			params.rightMargin = (int) getResources().getDimension(
					R.dimen.for_hdpi_10dp);
			imageView.setLayoutParams(params);
			imageView.setFocusable(true);
			imageView.setClickable(true);
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageView.setTag(R.id.track_view_scale_x, 1.13f);
			imageView.setTag(R.id.track_view_scale_y, 1.23f);
			Glide.with(this).load(picPaths.get(i)).into(imageView);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The file name is the current time in milliseconds inside the app's files
					// directory, so each pick writes a new file.
					String destPath = context.getFilesDir().getAbsolutePath()
							+ File.separator + System.currentTimeMillis();
					String srcPath = picPaths.get(index);
					// Preferences change only after the copy succeeds. The previous copy, tracked
					// under uesr_bg_url, is deleted, and the key then points to the new file, so
					// old copies are removed as new ones are set. When nothing was stored yet, the
					// default NA is what gets passed to deleteFile.
					if (FileUtils.exists(srcPath) && FileUtils.copyFile(srcPath, destPath)) {
						FileUtils.deleteFile((String) PrefUtil.get(
								"uesr_bg_url", "NA"));
						PrefUtil.put("uesr_bg_url", destPath);
						PrefUtil.put("use_weather_bg", false);
						EventBus.getDefault().post(new IndexedTextEvent(2, destPath));
						showToast("设置壁纸成功");
					}
				}
			});
			imageView
					.setOnFocusChangeListener(new View.OnFocusChangeListener() {
						@Override
						public void onFocusChange(View v, boolean hasFocus) {
							if (hasFocus) {
								// 停留一秒后再加载大图预览
								Message msg = new Message();
								msg.what = 396;
								msg.arg1 = index;
								handler.sendMessageDelayed(msg, 1000);
								v.animate().scaleX(1.05f).scaleY(1.05f);
							} else {
								handler.removeMessages(396);
								v.animate().scaleX(1.0f).scaleY(1.0f);
							}
						}
					});
			gridLayout.addView(imageView);
			gridLayout.invalidate();
		}
		// Initial focus goes to the first thumbnail, and its image fills the preview at once
		// without the delay.
		gridLayout.getChildAt(0).requestFocus();
		Glide.with(this).load(picPaths.get(0)).into(previewImage);
	}

	/**
	 * Reached only through message 185 on the main thread, after the scan has set picPaths. With
	 * no images it shows the error tips and focuses an exit button instead of the grid.
	 */
	private void showContent() {
		progressBar.setVisibility(View.INVISIBLE);
		if (picPaths != null && picPaths.size() > 0) {
			populateGrid();
		} else {
			errorTipsLayout = findViewById(R.id.error_tips_layout);
			exitButton = findViewById(R.id.image_select_exit_bt);
			exitButton.setTag(R.id.track_view_scale_x, 1.02f);
			exitButton.requestFocus();
			exitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
			errorTipsLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * BACKGROUND mode runs the file scan off the main thread, because the post comes from onCreate
	 * on the main thread. picPaths is written here and read on the main thread only after message
	 * 185 arrives.
	 */
	@Subscribe(threadMode = ThreadMode.BACKGROUND)
	public void loadPicEvent(String eventKey) {
		// Every String event posted on the bus reaches this subscriber, so keys other than
		// LOAD_IMAGE are ignored.
		if ("LOAD_IMAGE".equals(eventKey)) {
			picPaths = FileUtils.getImageFiles(context);
			handler.sendEmptyMessage(185);
		}
	}

	/**
	 * The handler is static and holds the activity weakly, so queued delayed messages don't keep a
	 * finished activity reachable.
	 */
	private static class PreviewHandler extends Handler {
		WeakReference<UserSelectLocalBgActivity> activityRef;

		public PreviewHandler(UserSelectLocalBgActivity activity) {
			activityRef = new WeakReference<UserSelectLocalBgActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			UserSelectLocalBgActivity activity = activityRef.get();
			// A preview or list that arrives after the screen is gone is dropped.
			if (activity == null || activity.isDestroyed()) {
				return;
			}
			int message = msg.what;
			if (396 == message) {
				// Drops any other queued preview requests, then loads this thumbnail's image with
				// an 800 ms cross-fade.
				removeMessages(396);
				Glide.with(activity).load(activity.picPaths.get(msg.arg1))
						.crossFade(800)
						.into(activity.previewImage);
			} else if (185 == message) {
				activity.showContent();
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main2);
		setFocusStyle("RoundConnerRectangle",
				getResources().getDrawable(R.mipmap.settings_selector));
		progressBar = findViewById(R.id.loading_progressbar);
		// The handler is created before registering, because loadPicEvent sends through it.
		handler = new PreviewHandler(this);
		progressBar.setVisibility(View.VISIBLE);
		// Registration must come before the post below, or LOAD_IMAGE would reach no subscriber
		// here and the grid would never load.
		EventBus.getDefault().register(this);
		EventBus.getDefault().post("LOAD_IMAGE");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// After unregistering, later String events no longer reach this finished activity, and
		// clearing Glide's memory cache drops the loaded thumbnails.
		EventBus.getDefault().unregister(this);
		Glide.get(this).clearMemory();
	}
}
