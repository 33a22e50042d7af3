/*
 * Keeps a lazily created storage listener that, once started, recounts mounted volumes on every
 * storage state change and sends the count to the status bar widget and the controller's USB
 * badge. stopMonitoring unregisters it and drops the singleton, so a later getInstance builds a
 * new one.
 */
package com.garteza.shuidiui.statusbar;

import android.content.Context;
import android.os.storage.StorageEventListener;
import android.os.storage.StorageManager;

import com.garteza.storage.VolumeManager;
import com.garteza.shuidiui.utils.Logger;

public class UsbStorageMonitor extends StorageEventListener {

	private Context context;

	private static UsbStorageMonitor instance = null;

	private StorageManager storageManager;

	private UsbStorageMonitor(Context context) {
		this.context = context;
	}

	/**
	 * Only the first caller's context is kept; later contexts are ignored until stopMonitoring
	 * clears the instance.
	 */
	public static UsbStorageMonitor getInstance(Context context) {
		if (instance == null) {
			instance = new UsbStorageMonitor(context);
		}
		return instance;
	}

	/**
	 * Registers for storage events and sets the badge once; each storage change updates it.
	 */
	public void startMonitoring() {
		storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
		storageManager.registerListener(this);
		refreshUsbState();
	}

	public void stopMonitoring() {
		if (storageManager != null) {
			try {
				storageManager.unregisterListener(this);
			} catch (Exception e) {
				Logger.logWithCaller("Unable to stop UsbMonitor", e);
			}
		}
		storageManager = null;
		instance = null;
	}

	public void refreshUsbState() {
		StatusBarWidget.getInstance(context).hideUsbItem(countUsbDevices());
		// Needs StatusBarController.create to have run, because its instance is dereferenced here
		// without a null check.
		StatusBarController.getInstance().updateUsbBadge();
	}

	/**
	 * Returns 0 before startMonitoring and after stopMonitoring, because storageManager is null
	 * then.
	 */
	public int countUsbDevices() {
		int count = 0;
		if (storageManager == null) {
			Logger.log("初始化失败");
		} else {
			String[] path = VolumeManager.getInstance(context).getMountedVolumePaths();
			count = path == null ? 0 : path.length;
		}
		return count;
	}

	@Override
	public void onStorageStateChanged(String path, String oldState, String newState) {
		Logger.log("receive action= onstoragestatechanged");
		refreshUsbState();
	}
}
