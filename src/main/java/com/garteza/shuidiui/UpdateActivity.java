/*
 * Shows an upgrade prompt built from intent extras. onCreate reads the APK path, version and
 * description, then finds the views, fills the text and wires the buttons in that order, because
 * the text and listeners need the views found first. The yes button passes the path to
 * ApkInstaller, and the no button closes the screen.
 */
package com.garteza.shuidiui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteza.common.ApkInstaller;

/**
 * Function:升级提醒弹出界面
 */
public class UpdateActivity extends BaseActivity {

	private TextView titleView;
	private TextView detailView;
	private Button noButton;
	private Button yesButton;
	private ImageView topImage;

	private String path;
	private String version;
	private String versionIntroduce;

	private void setListeners() {
		noButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		yesButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Installs from the path given in the intent, and the screen stays open after this
				// call.
				ApkInstaller.installApk(context, path);
			}
		});
	}

	private void showVersionInfo() {
		// For example, version 2.1 shows 升级到V2.1, and a missing extra shows 升级到Vnull.
		titleView.setText("升级到V" + version);
		detailView.setText(versionIntroduce);
	}

	private void initViews() {
		titleView = findViewById(R.id.update_tittle_tv);
		detailView = findViewById(R.id.update_detail_tittle_tv);
		noButton = findViewById(R.id.updatedialog_no);
		yesButton = findViewById(R.id.updatedialog_yes);
		topImage = findViewById(R.id.update_iv_top);
		// Math.random() lies in [0,1), so index is 0 to 3, matching the four columns of each
		// topBackgrounds row; 0.6 gives 2. Using one index for both rows keeps the image and the
		// button colors paired.
		int index = (int)(Math.random()*4);
		topImage.setImageResource(AppConfig.topBackgrounds[0][index]);
		noButton.setBackgroundColor(AppConfig.topBackgrounds[1][index]);
		yesButton.setBackgroundColor(AppConfig.topBackgrounds[1][index]);
		afterViewsInit();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		Intent i = getIntent();
		path = i.getStringExtra("path");
		version = i.getStringExtra("version");
		versionIntroduce = i.getStringExtra("versionIntroduce");
		initViews();
		showVersionInfo();
		setListeners();
	}
}
