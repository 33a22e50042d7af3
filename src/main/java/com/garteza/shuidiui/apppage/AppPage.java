/*
 * Keeps a horizontally scrolling grid of app tiles in step with AppLoader's app list and with the
 * shared mode in DimensionUtils.appPageMode. onCreate binds the views and registers the page as
 * the loader's listener. onAppsLoaded then sorts apps into the two lists and builds user tiles,
 * and onAppsAdded and onAppsRemoved patch both lists and the grid. A tile click launches or
 * uninstalls its app, swaps the grid to system tiles, or stores its package in a home slot and
 * posts a PackageAddedEvent. Leaving the page in mode 296 appends system tiles, and EventBus
 * string events swap or trim them again.
 */
package com.garteza.shuidiui.apppage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridLayout;
import android.widget.HorizontalScrollView;
import android.widget.TextView;

import com.garteza.common.ApkInstaller;
import com.garteza.common.PrefUtil;
import com.garteza.common.ToastUtil;
import com.garteza.shuidiui.AppConfig;
import com.garteza.shuidiui.Launcher;
import com.garteza.shuidiui.LauncherApplication;
import com.garteza.shuidiui.R;
import com.garteza.shuidiui.event.PackageAddedEvent;
import com.garteza.shuidiui.launcher.AppInfo;
import com.garteza.shuidiui.launcher.AppLoader;
import com.garteza.shuidiui.statusbar.StatusBarController;
import com.garteza.shuidiui.utils.DimensionUtils;
import com.garteza.shuidiui.utils.Logger;
import com.garteza.shuidiui.view.LiteView;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Grid of app tiles. systemApps holds apps with isSysApp set and userApps holds the rest.
 * DimensionUtils.appPageMode picks the behaviour: 295 shows userApps, 297 shows systemApps, and 296
 * picks an app for a home slot.
 */
public class AppPage extends BasePage implements AppLoader.AppListener {
	private TextView tipsView;
	private HorizontalScrollView scrollView;
	private GridLayout appContainer;
	/**
	 * Returned by bindListener in onCreate; refreshApps reads its apps list and asks it to reload.
	 */
	private AppLoader appLoader;
	/**
	 * Both lists stay null until the first onAppsLoaded, so the add, remove and leave callbacks
	 * rely on a load having come first.
	 */
	private ArrayList<AppInfo> systemApps;
	private ArrayList<AppInfo> userApps;

	AppPage(Launcher activity) {
		super(activity);
	}

	private void uninstallApp(AppInfo data) {
		ApkInstaller.uninstallApk(context, data.componentName.getPackageName());
	}

	/**
	 * Builds a tile for data and inserts it at position, which shifts later children right. The id
	 * and border tag come from position, so tiles that get shifted keep their old id and tag until
	 * refreshBorders runs.
	 */
	private void addAppView(AppInfo data, int position) {
		final LiteView liteView = new LiteView(activity, 3, data);
		liteView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AppInfo data = (AppInfo) liteView.getData();
				// The mode is read at click time, so the same tile acts differently after the page
				// switches modes.
				switch (DimensionUtils.appPageMode) {
				case 295:
					if (liteView.isSwitchView) {
						// 切换为显示系统应用，并移除原有的应用视图
						DimensionUtils.appPageMode = 297;
						// System tiles go in at the front first, then as many children as there
						// are user apps are cut from the end. With 4 user and 2 system apps the
						// grid becomes s0 s1 u0 u1 u2 u3, then s0 s1.
						int offset = 0;
						for (AppInfo appInfo : systemApps) {
							addAppView(appInfo, offset++);
						}
						// Focus moves to the first system tile before the user tiles are removed,
						// so it is not left on a removed view.
						appContainer.getChildAt(0).requestFocus();

						for (int i = 0, size = userApps.size(); i < size; i++) {
							int count = appContainer.getChildCount() - 1;
							appContainer.removeViewAt(count);
						}
					} else if (liteView.isActionButtonVisible()) {
						uninstallApp(data);
					} else {
						// A missing activity is reported by toast rather than thrown out of the
						// click handler.
						try {
							Intent intent = data.intent;
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastUtil.showLongToast(context, "没有找到该应用");
						}
					}
					break;
				// A package that is this launcher's own, or is already on the home page, is
				// refused. Otherwise it is written under the pref key for DimensionUtils.homeSlot,
				// the mode returns to 295 and PageManager goes back a page.
				case 296:
					String appPackageName = data.componentName.getPackageName();
					if (context.getPackageName().equals(appPackageName)) {
						ToastUtil.showLongToast(context, "文件夹不能被添加");
						return;
					}
					// 再三检测是否家目录已经存在该应用
					if (isInHomePage(appPackageName)) {
						ToastUtil.showLongToast(context, "首页已经存在该应用，请重新选择");
						return;
					}

					// 此处更新首页数据
					PrefUtil.put(AppConfig.appPackageKeys[DimensionUtils.homeSlot], appPackageName);

					// The event carries the same slot index that was used for the pref key, plus
					// the tile's title.
					EventBus.getDefault().post(new PackageAddedEvent(appPackageName, DimensionUtils.homeSlot, data.title));
					// 新增应用到首页后，状态需要更新
					DimensionUtils.appPageMode = 295;
					PageManager.getInstance().prevPage();
					// 退回到正常状态后，恢复app页列表
					removeSystemViews();
					break;
				case 297:
					if (liteView.isActionButtonVisible()) {
						uninstallApp(data);
					} else {
						try {
							Intent intent = data.intent;
							activity.startActivity(intent);
						} catch (ActivityNotFoundException e) {
							ToastUtil.showLongToast(context, "没有找到该应用");
						}
					}
					break;
				}
			}
		});
		// The id is the base constant plus position, e.g. position 3 gives 20161224.
		liteView.setId(20161221 + position);
		updateBorderTag(liteView, position);
		appContainer.addView(liteView, position);
		appContainer.invalidate();
	}

	/**
	 * The first three positions get tags 5, 1 and 7, and later ones cycle on position % 3 through
	 * 2, 0 and 4. E.g. position 3 gives tag 2 and position 7 gives 7 % 3 = 1, so tag 0.
	 */
	private void updateBorderTag(LiteView liteView, int position) {
		if (position == 0) {
			liteView.setBorderTag(5);
		} else if (1 == position) {
			liteView.setBorderTag(1);
		} else if (2 == position) {
			liteView.setBorderTag(7);
		} else {
			if (position % 3 == 0) {
				liteView.setBorderTag(2);
			} else if (1 == position % 3) {
				liteView.setBorderTag(0);
			} else if (2 == position % 3) {
				liteView.setBorderTag(4);
			}
		}
	}

	/**
	 * Checks the first five home slots twice: against RecommendPage's current package names and
	 * against each slot's stored pref, read with default "NA". Page 0 must be a RecommendPage
	 * whose array has at least five entries. Null entries do not match, since equals is called on
	 * appPackageName.
	 */
	private boolean isInHomePage(String appPackageName) {
		RecommendPage recommendPage = (RecommendPage) PageManager.getInstance().getPage(0);
		String[] pkgAndPaths = recommendPage.getPackageNames();
		for (int i = 0; i < 5; i++) {
			if (appPackageName.equals(pkgAndPaths[i])) {
				return true;
			} else if (appPackageName.equals(PrefUtil.get(AppConfig.appPackageKeys[i], "NA"))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Scans from the last child back, so with duplicates the tile nearest the end wins; returns -1
	 * when none match. Tiles whose data has no componentName are skipped.
	 */
	private int findChildIndex(String packageName) {
		for (int i = appContainer.getChildCount() - 1; i > -1; i--) {
			LiteView liteView = (LiteView) appContainer.getChildAt(i);
			AppInfo data = (AppInfo) liteView.getData();
			if (data.componentName != null && packageName.equals(data.componentName.getPackageName())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * An index of -1 does nothing, which covers apps whose tile is not in the grid. When
	 * PageManager's current page is 1 and the status bar is hidden, focus moves to the previous
	 * tile before the removal.
	 */
	private void removeItemAt(int index) {
		if (-1 != index) {
			Logger.log("删除了第N个\t" + index);
			if (PageManager.getInstance().getCurrentPage() == 1) {
				if (StatusBarController.getInstance().isBarShown()) {
					Logger.log("焦点在顶栏");
				} else {
					focusPrevious(index);
				}
			}
			appContainer.removeViewAt(index);
		}
	}

	/**
	 * At index 0, getChildAt(-1) returns null, so PageManager jumps to its first page instead.
	 */
	private void focusPrevious(int index) {
		activity.refreshFocus();
		View view = appContainer.getChildAt(index - 1);
		if (view != null) {
			view.requestFocus();
		} else {
			PageManager.getInstance().firstPage();
		}
	}

	/**
	 * Removes the last systemApps.size() children, so the system tiles must sit at the end of the
	 * grid.
	 */
	private void removeSystemViews() {
		int size = systemApps.size();
		for (int i = 0; i < size; i++) {
			int count = appContainer.getChildCount() - 1;
			View view = appContainer.getChildAt(count);
			// getChildAt returns null once the grid is empty, so extra passes remove nothing.
			if (view != null) {
				appContainer.removeView(view);
			}
		}
	}

	/**
	 * Re-derives each tile's border tag from its current index after removals shift tiles left;
	 * ids are left unchanged.
	 */
	private void refreshBorders() {
		int count  = appContainer.getChildCount();
		for (int i = 0; i < count; i++) {
			LiteView liteView = (LiteView) appContainer.getChildAt(i);
			updateBorderTag(liteView, i);
		}
	}

	@Override
	public void onCreate() {
		tipsView = activity.findViewById(R.id.app_page_edit_tips_tv);

		appContainer = activity.findViewById(R.id.app_list_container);
		scrollView = activity.findViewById(R.id.app_scrollview);
		appLoader = ((LauncherApplication) activity.getApplication()).bindListener(this);

		// Returning true for ACTION_MOVE consumes drags so the user cannot swipe the scroll view.
		// Focus changes and smoothScrollTo still move it.
		scrollView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return event.getAction() == MotionEvent.ACTION_MOVE;
			}
		});
	}

	@Override
	public void onPageIndexChanged(int pageIndex) {
		super.onPageIndexChanged(pageIndex);
		// 每次切换页面时都重置到初始位置
		scrollView.smoothScrollTo(0, 0);
		// Hides the edit-mode tip that onPageLeave shows in mode 296.
		tipsView.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onAppsLoaded(ArrayList<AppInfo> apps) {
		if (systemApps == null) {
			systemApps = new ArrayList<AppInfo>();
		} else {
			if (systemApps.size() != 0) {
				systemApps.clear();
			}
		}
		if (userApps == null) {
			userApps = new ArrayList<AppInfo>();
		} else {
			if (userApps.size() != 0) {
				userApps.clear();
			}
		}

		long startTime = System.currentTimeMillis();

		int appSize = apps.size();
		int offset = 0;
		// Only non-system apps get views here. Tiles of an earlier load are removed first, so a
		// reload rebuilds the grid as it rebuilds both lists, and the loop is skipped only for an
		// empty list. An exception mid-loop leaves the views already added in place.
		appContainer.removeAllViews();
		if (appSize != appContainer.getChildCount()) {
			try {
				for (int i = 0; i < appSize; i++) {
					AppInfo info = apps.get(i);
					if (info.isSysApp) {
						systemApps.add(info);
					} else {
						userApps.add(info);
						addAppView(info, offset++);
					}
				}
			} catch (Exception e) {
				Logger.log("break refresh");
			}
			// The elapsed time is logged in seconds, e.g. 1500 ms logs 1.5.
			Logger.log("loadOverAndRefresh\t用时" + (System.currentTimeMillis() - startTime) / 1000f + "秒");
		} else {
			Logger.log("刷新动作被重复执行！！！");
		}
	}

	@Override
	public View getView() {
		return appContainer;
	}

	@Override
	public void onPageLeave(int fromPageIndex) {
		if (296 == DimensionUtils.appPageMode) {
			tipsView.setText("当前处于编辑模式，选中后点击「确认」，将替换首页第" + (DimensionUtils.homeSlot + 1) + "个位置的图标");
			tipsView.setVisibility(View.VISIBLE);
			for (AppInfo appInfo : systemApps) {
				int position = appContainer.getChildCount();
				addAppView(appInfo, position);
			}
			appContainer.getChildAt(0).requestFocus();
		}
	}

	@Override
	public void onAppsAdded(ArrayList<AppInfo> apps) {
		for (AppInfo appInfo : apps) {
			// contains relies on AppInfo.equals, so an app already held is not added to its list
			// again; the log line runs for it anyway.
			if (!userApps.contains(appInfo) && !appInfo.isSysApp) {
				userApps.add(appInfo);
			}
			if (!systemApps.contains(appInfo) && appInfo.isSysApp) {
				systemApps.add(appInfo);
			}
			Logger.log("增加了\t" + appInfo.title + "\t" + appInfo.componentName);
			// A tile is added only where its list is shown: user tiles lead the grid in 295 and 296,
			// system tiles follow them in 296 and fill it in 297. Its border tag comes from that index.
			if (DimensionUtils.appPageMode != (appInfo.isSysApp ? 295 : 297)) {
				addAppView(appInfo, appInfo.isSysApp ? appContainer.getChildCount() : userApps.indexOf(appInfo));
			}
		}
	}

	/**
	 * The reload is skipped when the loader holds a non-empty list whose size equals the grid's
	 * child count, e.g. 12 apps and 12 tiles. Otherwise the loader is asked to reload.
	 */
	public void refreshApps() {
		/* 判断刷新动作是否被重复执行 */
		if (appLoader.apps != null && appLoader.apps.size() > 0 && appLoader.apps.size() == appContainer.getChildCount()) {
			Logger.log("刷新动作被重复执行！！！");
		} else {
			appLoader.reloadApps();
		}
	}

	@Override
	public void onAppsRemoved(ArrayList<AppInfo> apps) {
		for (int i = 0; i < apps.size(); i++) {
			AppInfo appInfo = apps.get(i);
			if (null != appInfo) {
				if (systemApps.contains(appInfo)) {
					systemApps.remove(appInfo);
					String packageName = appInfo.componentName.getPackageName();
					int index = findChildIndex(packageName);
					removeItemAt(index);
				} else if (userApps.contains(appInfo)) {
					userApps.remove(appInfo);
					String packageName = appInfo.componentName.getPackageName();
					int index = findChildIndex(packageName);
					removeItemAt(index);
				}
			}
		}
		refreshBorders();
	}

	@Override
	public void onPageShow() {
		Logger.log("应用页不需要获取联网数据");
	}

	@Override
	public void onRegister() {
		// Registering lets handleEvent receive string events on the main thread; onUnregister
		// undoes it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onUnregister() {
		EventBus.getDefault().unregister(this);
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void handleEvent(String event) {
		if ("app_page_back_to_normal".equals(event)) {
			// Mirrors the 295 switch in reverse. User tiles are inserted at the front, then the
			// trailing systemApps.size() children are removed.
			DimensionUtils.appPageMode = 295;
			int offset = 0;
			for (AppInfo appInfo : userApps) {
				addAppView(appInfo, offset++);
			}
			// Focus moves to the first user tile before the trailing system tiles are removed.
			appContainer.getChildAt(0).requestFocus();

			for (int i = 0, size = systemApps.size(); i < size; i++) {
				int count = appContainer.getChildCount() - 1;
				appContainer.removeViewAt(count);
			}
		} else if ("app_page_exit_edit_model".equals(event)) {
			removeSystemViews();
		}
	}
}
