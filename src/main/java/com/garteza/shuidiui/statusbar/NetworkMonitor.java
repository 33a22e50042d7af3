/*
 * Tracks whether the device is on wifi or ethernet and pushes status bar icon updates when that
 * state changes. Broadcasts and register() lead to onConnectivityChanged, which picks handleWifi
 * or handleEthernet. Both write the static type, status, wifiSsid and signalLevel fields, then
 * call dispatchState. dispatchState compares those fields with the last* snapshot and, on a
 * change, passes toBundle() to StatusBarWidget and notifies StatusBarController.
 */
package com.garteza.shuidiui.statusbar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.HandlerThread;

import com.garteza.common.NetworkUtils;
import com.garteza.shuidiui.apppage.PageManager;
import com.garteza.shuidiui.utils.Logger;

import org.greenrobot.eventbus.EventBus;

import java.util.List;

/**
 * NetworkMonitor is responsible for:
 *   1. monitor and get network info (type of network, signal level, etc).
 */
public class NetworkMonitor extends BroadcastReceiver {
    /**
     * Static state shared by every call: status is 0 when disconnected, 1 for wifi without a known
     * SSID and 2 when connected.
     */
    private static int type = ConnectivityManager.TYPE_ETHERNET;
    private static int status = 0;
    private static String ethernetIp; // e.g. "192.168.16.211"
    private static String wifiSsid;
    private static int signalLevel;
    /**
     * Static and public, so it stays true after unregister() and a new instance does not start the
     * pages again.
     */
    public static boolean dataLoaded = false;

    private WifiManager wifiManager;
    private Context context;
    private HandlerThread handlerThread;
    /**
     * Snapshot of the last state sent to the status bar; the -1 starting values differ from any
     * real type, so the first dispatchState always pushes an update.
     */
    private String lastEthernetIp, lastSsid;
    private int lastType = -1, lastStatus = -1, lastSignalLevel = -1;

    //**********************单例模式*****************************
    private static NetworkMonitor instance = null;
    private NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * Later calls ignore their context and return the first instance until unregister() clears it.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new NetworkMonitor(context);
        }
        return instance;
    }

    // ***********************GET方法*****************************
    private String getSsid(WifiInfo info) {
        String ssid = info.getSSID();
        if (ssid == null) {
            // SSID为空时，从已配置的网络中按networkId查找
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            for (WifiConfiguration cfg : configuredNetworks) {
                if (cfg.networkId == info.getNetworkId()) {
                    return cfg.SSID;
                }
            }
            // A null result makes handleWifi mark the link as status 1.
            return null;
        } else {
            return ssid;
        }
    }

    // ************************* BroadcastReceiver functions *************************
    private void onConnectivityChanged(Context context, Intent intent) {
        ConnectivityManager connMgr = (ConnectivityManager)
                context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connMgr.getActiveNetworkInfo();
        if (info != null) {
            int type = info.getType();
            // Other network types, such as mobile, match no case and leave state and icon
            // unchanged.
            switch (type) {
                case ConnectivityManager.TYPE_WIFI:
                    handleWifi();
                    break;
                case ConnectivityManager.TYPE_ETHERNET:
                    handleEthernet(intent);
                    break;
            }
        } else {
            // 没有活动网络时按有线网络处理
            handleEthernet(null);
        }
    }

    private void handleEthernet(Intent intent) {
        // Type is forced to ethernet whatever link is up, and NetworkUtils availability alone
        // picks status 0 or 2.
        boolean available = NetworkUtils.isNetworkAvailable(context);
        type = ConnectivityManager.TYPE_ETHERNET;
        if(!available){//network unavailable
            //disconnected
            status = 0;
            ethernetIp = null;
        }
        else{//network available
            // connected
            status = 2;
        }
        dispatchState();
    }

    private void dispatchState() {
        // 首次连上网络时加载数据
        if( !dataLoaded && status == 2 ) {
            dataLoaded = true;
            Logger.log("first connect network, loadDataFromNet");
            PageManager.getInstance().startPages();
            EventBus.getDefault().post("first_connect_net");
        }

        // 状态未变化时不重复刷新
        if (type != lastType
                || (type == ConnectivityManager.TYPE_ETHERNET && status != lastStatus)
                || (type == ConnectivityManager.TYPE_WIFI
                    && (lastStatus != status
                        || lastSignalLevel != signalLevel
                        || lastSsid == null
                        || wifiSsid == null
                        || !wifiSsid.equals(lastSsid)))) {

            // An update fires when the type changes, when ethernet status changes, or on wifi when
            // status, level or SSID differ or either SSID is null. A wifi link without an SSID
            // therefore re-pushes the icon on every event.
            lastType = type;
            lastStatus = status;
            lastEthernetIp = ethernetIp;
            lastSsid = wifiSsid;
            lastSignalLevel = signalLevel;
            // StatusBarWidget.getInstance casts this context to Activity, so the monitor must have
            // been created with one.
            StatusBarWidget.getInstance(context).updateNetworkIcon(toBundle());

            StatusBarController.getInstance().updateNetworkIcon();
        }
    }

    private void handleWifi() {
        // Every wifi event starts at status 2 and drops to 1 below when no SSID is found.
        type = ConnectivityManager.TYPE_WIFI;
        status = 2;
        WifiInfo info = null;
        try {
            if (wifiManager != null) {
                info = wifiManager.getConnectionInfo();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A null BSSID is treated as not associated, giving no SSID and level 4.
        if (info != null && info.getBSSID() != null) {
            try {
                // try to get ssid through WifiInfo
                wifiSsid = getSsid(info);
            } catch (Exception e) {
                wifiSsid = null;
                e.printStackTrace();
            }
            try {
                // Maps the RSSI onto levels 0 to 3, which StatusBarWidget adds to the
                // status_wifi_level0 resource id.
                signalLevel = WifiManager.calculateSignalLevel(info.getRssi(), 4);
            } catch (Exception e) {
                signalLevel = 4;
                e.printStackTrace();
            }
        } else {
            wifiSsid = null;
            signalLevel = 4;
        }

        // 连上wifi却未获取到ssid，标记成已连接但不可用
        if (wifiSsid == null) {
            status = 1;
        }

        dispatchState();
    }

    // *************************功能函数*****************************
    /**
     * generate bundle usable for StatusBarWidget to update network icon
     */
    public Bundle toBundle() {
        // The ip key is written only for ethernet, and level and ssid only for wifi, so readers
        // check the type first.
        Bundle bundle = new Bundle();
        bundle.putInt("NetworkMonitor.type", type);
        bundle.putInt("NetworkMonitor.status", status);
        if (type == ConnectivityManager.TYPE_ETHERNET) {
            bundle.putString("NetworkMonitor.eth.ip", ethernetIp);
        } else if (type == ConnectivityManager.TYPE_WIFI) {
            bundle.putInt("NetworkMonitor.wifi.level", signalLevel);
            bundle.putString("NetworkMonitor.wifi.ssid", wifiSsid);
        }
        return bundle;
    }

    /**
     * 注册网络状态检测
     */
    public void register() {
        if (context != null) {
            // wifiManager is assigned only here, so before register() handleWifi finds no
            // connection info and reports status 1.
            wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.net.wifi.RSSI_CHANGED");
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE");
            filter.addAction("android.net.conn.INET_CONDITION_ACTION");
            context.registerReceiver(this, filter);


            // 注册后立即刷新一次网络状态
            onConnectivityChanged(context, null);
        }
    }

    /**
     * 解注册网络状态检测
     */
    public void unregister() {
        if (context != null) {
            try {
                // Unregistering a receiver that was never registered throws
                // IllegalArgumentException; it is logged so the rest of the teardown still runs.
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Logger.log("cathed exception:Unable to stop NetworkMonitor, e:" + e);
            }
        }
        if (handlerThread != null) {
            handlerThread.quit();
        }
        wifiManager = null;
        handlerThread = null;
        // The next getInstance builds a fresh monitor with a new context, while the static state
        // and dataLoaded carry over.
        instance = null;
    }

    // *************************回调函数*****************************
    @Override
    public void onReceive(Context context, Intent intent) {
        // Connectivity actions re-evaluate the active network; an RSSI change reruns handleWifi
        // only when the last handled type was wifi.
        String action = intent.getAction();
        if (action.equals("android.net.conn.CONNECTIVITY_CHANGE")
                || action.equals("android.net.conn.CONNECTIVITY_CHANGE_IMMEDIATE")
                || action.equals("android.net.conn.INET_CONDITION_ACTION")) {
            onConnectivityChanged(context, intent);
        } else if (action.equals("android.net.wifi.RSSI_CHANGED") && type
                == ConnectivityManager.TYPE_WIFI) {
            handleWifi();
        }
    }

}
