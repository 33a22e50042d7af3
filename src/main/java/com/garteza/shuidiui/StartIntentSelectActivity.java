/*
 * Lets the user pick one activity for a configurable item. onCreate reads the item key from the
 * intent, loadAppList fills the shared appList with matching activities sorted by label, and the
 * adapter shows that same list. A click stores the choice under the item key in PrefUtil, posts
 * "change_topbar_item_over" on EventBus and closes the screen. setPaused is set to false on create
 * and true on pause.
 */
package com.garteza.shuidiui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.bean.SelectAppInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class StartIntentSelectActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {
	private ListView listView = null;
	private List<SelectAppInfo> appList = null;
	private String itemName;

	/**
	 * Rebuilds appList in place, so the adapter reading the same list sees the new entries. It
	 * does nothing while appList is null, so it must run after onCreate has created the list.
	 */
	public void loadAppList() {
		// 查询出已安装的APP列表
		Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
		PackageManager pm = getPackageManager();
		// Only the action is set, with no category, so every activity declaring ACTION_MAIN is
		// returned, not only launcher entries.
		List<ResolveInfo> list = pm.queryIntentActivities(mainIntent,
				PackageManager.GET_RESOLVED_FILTER);
		// 对结果排序
		Collections.sort(list, new ResolveInfo.DisplayNameComparator(pm));

		// 遍历列表，获取包名
		if (appList != null) {
			// Clearing first keeps a repeated call from duplicating entries.
			appList.clear();
			for (ResolveInfo resolveInfo : list) {
				String activityName = resolveInfo.activityInfo.name;
				String pkgName = resolveInfo.activityInfo.packageName;
				String labelStr = resolveInfo.loadLabel(pm).toString();
				SelectAppInfo info = new SelectAppInfo();
				info.appLabel = labelStr;
				info.pkgName = pkgName;
				info.activityName = activityName;
				appList.add(info);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		Intent i = getIntent();
		// This is the preference key under which the choice is saved, so the caller decides which
		// item is being configured.
		itemName = i.getStringExtra("itemName");
		listView = findViewById(R.id.listviewApp);
		appList = new ArrayList<SelectAppInfo>();
		loadAppList();
		AppListAdapter adapter = new AppListAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(this);
		setPaused(false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes appList directly, because the adapter serves items in the same
		// order.
		SelectAppInfo info = appList.get(position);
		PrefUtil.put(itemName, info.pkgName + "@" + info.activityName);
		showToast("配置完成");
		// The event is posted as a plain String, so only subscribers taking String events receive
		// it.
		EventBus.getDefault().post("change_topbar_item_over");
		finish();
	}

	/**
	 * 应用列表适配器
	 */
	class AppListAdapter extends BaseAdapter {
		LayoutInflater inflater = null;

		public AppListAdapter(Context context) {
			inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
			return appList.size();
		}

		@Override
		public Object getItem(int position) {
			return appList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row is reused only when it carries a ViewHolder tag. Otherwise a new row
			// is inflated and tagged, so the view lookups run once per row.
			if (convertView != null && convertView.getTag() != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.select_app_item_layout,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}
			SelectAppInfo info = (SelectAppInfo) getItem(position);
			holder.labelView.setText(info.appLabel);
			// The second line shows the activity class name, which differs even where two entries
			// share one label.
			holder.activityInfoView.setText(info.activityName);
			return convertView;
		}

		class ViewHolder {
			TextView labelView;
			TextView activityInfoView;

			public ViewHolder(View convertView) {
				labelView = convertView.findViewById(R.id.lable_name);
				activityInfoView = convertView.findViewById(R.id.activity_info);
			}
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		setPaused(true);
	}
}
