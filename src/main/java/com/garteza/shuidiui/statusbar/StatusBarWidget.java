/*
 * Draws the status bar's network icon, date and four-slot weather summary on the current Activity.
 * getInstance stores the passed Activity in a static field that every view lookup uses.
 * NetworkMonitor calls updateNetworkIcon with its bundle. Through EventBus, a WeatherEvent fills
 * tempTexts and icons for the WeatherTextSwitcher, and string events refresh the date. destroy()
 * unregisters from EventBus and drops both the instance and the Activity.
 */
package com.garteza.shuidiui.statusbar;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garteza.shuidiui.R;
import com.garteza.shuidiui.bean.DailyForecast;
import com.garteza.shuidiui.bean.NowWeather;
import com.garteza.shuidiui.event.WeatherEvent;
import com.garteza.shuidiui.utils.Logger;
import com.garteza.shuidiui.utils.TimeUtils;
import com.garteza.shuidiui.view.WeatherTextSwitcher;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * StatusBarWidget is responsible for:
 *   1. render the icon of the status bar item, based on current info.
 */
public class StatusBarWidget {

    private static Activity activity;
    private static StatusBarWidget instance = null;
    private List<DailyForecast> forecasts;
    /**
     * Slot 0 holds the current weather and slots 1 to 3 today, tomorrow and the day after,
     * matching labels.
     */
    private String[] tempTexts = new String[4];
    private Drawable icons[] = new Drawable[4];
    private String labels[] = {"实时\t\t\t", "今\t", "明\t", "后\t"};

    private TextView dateView;
    private WeatherTextSwitcher weatherSwitcher;

    //**********************单例模式*****************************
    public static synchronized StatusBarWidget getInstance(Context context) {
        // Each call replaces the static Activity even when the instance exists, so later lookups
        // use the latest caller's Activity.
        activity = (Activity) context;
        if (instance == null) {
            instance = new StatusBarWidget();
        }
        return instance;
    }

    /**
     * Needs activity already set, which getInstance does before calling it; registers for EventBus
     * and shows the date at once.
     */
    public StatusBarWidget() {
        EventBus.getDefault().register(this);
        // 日期处理
        dateView = activity.findViewById(R.id.statebar_date_tv);
        dateView.setText(TimeUtils.getDateLine());

    }

    private void updateWeather() {
        // The switcher is looked up once and cached for later weather updates.
        if (weatherSwitcher == null) {
            weatherSwitcher = activity.findViewById(R.id.state_bar_weather_layout);
            weatherSwitcher.setContent(tempTexts,icons);
        } else {
            weatherSwitcher.setContent(tempTexts,icons);
        }
    }

    public int getMipmapId(String id) {
        // Returns 0 when no mipmap with that name exists in the package.
        return activity.getResources().getIdentifier(id, "mipmap", activity.getPackageName());
    }

    public void destroy() {
        if (weatherSwitcher != null) {
            weatherSwitcher.stop();
        }
        EventBus.getDefault().unregister(this);
        instance = null;
        activity = null;
    }

    /**
     * 隐藏状态栏USB item
     */
    public void hideUsbItem(int type){
        FrameLayout layoutView = activity.findViewById(R.id.statusbar_item_usb);
        layoutView.setVisibility(View.GONE);
    }

    /**
     * 根据type, state, 更新状态栏item（该item为网络item）
     */
    public void updateNetworkIcon(Bundle info) {
        ImageView imgView = activity.findViewById(R.id.statusbar_item_net_img);
        int type = info.getInt("NetworkMonitor.type");
        int state = info.getInt("NetworkMonitor.status");
        Logger.log("type=" + type + "    state=" + state);
        switch (type) {
            case ConnectivityManager.TYPE_ETHERNET:
                // States other than 0 and 2 here, or 1 and 2 for wifi, leave the current image
                // unchanged.
                switch (state) {
                    case 0:
                        imgView.setImageResource(R.mipmap.status_eth_disconnect);
                        break;
                    case 2:
                        imgView.setImageResource(R.mipmap.status_eth_connect);
                        break;
                }
                break;
            case ConnectivityManager.TYPE_WIFI:
                switch (state) {
                    case 2:
                        int level = info.getInt("NetworkMonitor.wifi.level");
                        // Relies on the level icons having consecutive ids; for example, level 2
                        // picks the id two above status_wifi_level0.
                        imgView.setImageResource(R.mipmap.status_wifi_level0 + level);
                        break;
                    case 1:
                        imgView.setImageResource(R.mipmap.status_wifi_unreachable);
                        Logger.log("SetWifiImg unreachable");
                        break;
                }
                break;
        }
    }



//========================================================EventBus==============================================
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(WeatherEvent event) {
        this.forecasts = event.weatherInfo.dailyForecast;
         // 日期处理
        dateView.setText(TimeUtils.getDateLine());

        // An empty list returns after the date refresh and keeps the previous weather shown.
        if(forecasts.size() == 0) {
            return;
        }
        for( int i=0;i<4;i++){
            String prefix = "w_" ;
            int code ;

            // Slot 0 uses the current temperature; at night the listed codes switch the prefix, so
            // code 100 gives n_100 instead of w_100.
            if( i==0){
                NowWeather now = event.weatherInfo.now;
                tempTexts[i] = labels[i] + now.tmp +"℃";
                code = now.condCode ;
                if(TimeUtils.isNightTime()) {
                     if(code == 100 || code ==103 || code == 300 || code == 301 || code == 407){
                         prefix ="n_" ;
                     }

                }
            }else {
                // Slots 1 to 3 read forecasts 0 to 2 with the daytime code, so at least three
                // forecasts are needed.
                tempTexts[i] = labels[i] + forecasts.get(i-1).getTmpMin() +"℃" +
                        "~" + forecasts.get(i-1).getTmpMax() +"℃";
                code = forecasts.get(i-1).codeD ;
            }
            Log.i("XXX",i+"\t"+prefix+code+"\t"+activity.getPackageName()) ;
            // The drawable name is prefix plus code, for example w_101 for code 101.
            icons[i] = activity.getResources().getDrawable(getMipmapId(prefix+code));
        }

        updateWeather();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String event) {
        Logger.log(event);
        if("first_connect_net".equals(event)){
            // On the first connection the date is set again after 15000 ms.
            dateView.postDelayed( new Runnable() {
                public void run() {
                    dateView.setText(TimeUtils.getDateLine());
                }
                },15000);
        }else if("refresh_statebar_date".equals(event)){
            dateView.setText(TimeUtils.getDateLine());
        }
    }
}
