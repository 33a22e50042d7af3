/*
 * Settings screen with a left menu of three tabs (wallpaper, location, about), whose panels are
 * inflated from view stubs the first time each menu item gains focus and are dimmed or hidden as
 * focus moves between tabs. The location tab loads a city list from assets on an EventBus
 * background thread. On the main thread it then indexes that list into province, city and district
 * levels and fills one reusable grid that drills down on each click. Choosing a district saves it
 * to preferences and posts "change_area". The wallpaper tab fetches a remote list, and clicking a
 * wallpaper stores its URL and posts an IndexedTextEvent. Menu focusability and the grid's
 * left-edge focus links keep D-pad movement between the menu and the grid working.
 */
package com.garteza.shuidiui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.garteza.common.ImageLoader;
import com.garteza.common.NetworkUtils;
import com.garteza.common.PrefUtil;
import com.garteza.shuidiui.bean.BackgroundInfo;
import com.garteza.shuidiui.bean.CityIDListInfo;
import com.garteza.shuidiui.bean.CityLocationInfo;
import com.garteza.shuidiui.data.JsonCallback;
import com.garteza.shuidiui.data.TvResponse;
import com.garteza.shuidiui.event.IndexedTextEvent;
import com.garteza.shuidiui.utils.BackgroundUrls;
import com.garteza.shuidiui.utils.Logger;
import com.garteza.shuidiui.utils.TimeUtils;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainSettingActivity extends BaseActivity {
    /**
     * Index of the tab whose menu item last gained focus: 0 is wallpaper, 1 is location and 2 is
     * about. lastTab holds the tab that was current when the menu last lost focus, so hideLastTab
     * knows which panel to hide.
     */
    private int currentTab = 0;
    private int lastTab = currentTab;
    /**
     * 当前选择层级
     * 0：省级
     * 1：地市级
     * 2：区县级
     */
    private int selectionLevel = 0;
    /**
     * Takes the "use_weather_bg" preference once the wallpaper panel is inflated. The switch row
     * and a wallpaper click both write it back.
     */
    private boolean useWeatherBg = true;
    private Button backToPreLevelButton;
    private TextView dateTv;
    private ViewStub bgPanelStub;
    private ViewStub locationPanelStub;
    private ViewStub aboutPanelStub;
    private TextView bgSelMenuTv;
    private TextView locationMenuTv;
    private TextView aboutMenuTv;
    private LinearLayout bgPanelLayout;
    private GridLayout bgGrid;
    private Button udiskButton;
    private RelativeLayout locationLayout;
    private RelativeLayout aboutLayout;
    private GridLayout cityGrid;
    private ArrayList<CityLocationInfo> cityLocations;
    private ArrayList<String> provinceNames;
    /**
     * Maps a province name to its city names in first-seen order with no duplicates, and is filled
     * by buildLocationIndex.
     */
    private HashMap<String, ArrayList<String>> provinceCityNames;
    /**
     * Each key is a province name and a city name joined with no separator, so "P" and "C" give
     * "PC". Each value holds that city's districts with their ids.
     */
    private HashMap<String, ArrayList<CityIDListInfo>> cityIdsByRegion;
    private RelativeLayout weatherBgSwitchLayout;
    private ImageView weatherSwitchIv;
    private TextView tvCurrentCity;
    /**
     * Districts of the city chosen at level 1, searched at level 2 to find the clicked district's
     * id.
     */
    private ArrayList<CityIDListInfo> currentCityInfos;
    private String selectedProvince;
    private String selectedCity;
    private String selectedDistrict;
    private String selectedDistrictId;
    private ArrayList<BackgroundInfo> wallpapers;
    /**
     * The four city item sizes are read in buildLocationIndex, which must run before setupCityItem
     * builds any item, or items get zero width and height.
     */
    private int cityItemWidth;
    private int cityItemHeight;
    private int cityItemMarginV;
    private int cityItemMarginH;
    private int bgItemWidth;
    private int bgItemHeight;

    /**
     * 解析json数据
     * @param r      输入流
     * @param tClass javabean类
     * @return list对象
     */
    public static <T> ArrayList<T> parseJsonList(Reader r, Class<T> tClass) {
        // Reads the whole input as a JSON array of objects first, then converts each object to
        // tClass with the same Gson, so callers need no TypeToken for their own type. An empty
        // array yields an empty list.
        Gson gson = new GsonBuilder().create();
        ArrayList<JsonObject> retList = gson.fromJson(r, new TypeToken<ArrayList<JsonObject>>() {}.getType());
        ArrayList<T> rlist = new ArrayList<T>();
        for (JsonObject json : retList) {
            T t = gson.fromJson(json, tClass);
            rlist.add(t);
        }
        return rlist;
    }

    /**
     * 绑定数据到视图上
     * @param textView
     * @param o
     */
    private void bindCityText(Object o, TextView textView) {
        // Strings are province or city names at levels 0 and 1. Any other object is cast to
        // CityIDListInfo, the district entries shown at level 2.
        if (o.getClass().equals(String.class)) {
            textView.setText((String) o);
        } else {
            textView.setText(((CityIDListInfo) o).cityName);
        }
    }

    /**
     * 包装item对象
     * @param tv
     */
    private void setupCityItem(final TextView tv) {
        tv.setClickable(true);
        tv.setFocusable(true);
        tv.setFocusableInTouchMode(true);
        // The size goes through LinearLayout params, which GridLayout params copy. The margins are
        // left cityItemMarginV, top 0, right cityItemMarginH and bottom cityItemMarginV.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(cityItemWidth, cityItemHeight);
        GridLayout.LayoutParams lp = new GridLayout.LayoutParams(llp);
        lp.setMargins(cityItemMarginV, 0, cityItemMarginH, cityItemMarginV);
        tv.setLayoutParams(lp);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every click makes the left menu unfocusable. It stays so until a D-pad left
                // press on a row-start item turns it back on in showCities.
                setMenuFocusable(false);
                ArrayList<?> showList = null;
                // The selection level decides what the clicked text means: a province at 0, a city
                // at 1 and a district at 2. A name missing from the index leaves showList null, so
                // the level and the grid stay unchanged.
                if (selectionLevel == 0) {
                    showList = provinceCityNames.get(tv.getText());
                    if (showList != null) {
                        selectedProvince = tv.getText().toString();
                        tvCurrentCity.setText(selectedProvince + " > 请选择所在地区");
                        selectionLevel = 1;
                        backToPreLevelButton.setVisibility(View.VISIBLE);
                    }
                } else if (1 == selectionLevel) {
                    // The lookup key is the province plus the city, the same concatenation that
                    // buildLocationIndex uses.
                    showList = cityIdsByRegion.get(selectedProvince + tv.getText().toString());
                    if (showList != null) {
                        selectedCity = tv.getText().toString();
                        tvCurrentCity.setText(selectedProvince + " > " + selectedCity + " > 请选择所在地区");
                        selectionLevel = 2;
                        currentCityInfos = (ArrayList<CityIDListInfo>) showList;
                    }
                } else {
                    // At level 2 showList stays null, so the grid keeps showing the districts
                    // after a choice.
                    selectedDistrict = tv.getText().toString();
                    tvCurrentCity.setText(selectedProvince + " > " + selectedCity + " > " + selectedDistrict);
                    // Matching is by district name within the chosen city. Every match saves the
                    // four area preferences, the display name and posts "change_area".
                    for (CityIDListInfo info : currentCityInfos) {
                        if (info.cityName.equals(selectedDistrict)) {
                            selectedDistrictId = info.cityId;
                            PrefUtil.put("common_area_prov", selectedProvince);
                            PrefUtil.put("common_area_city", selectedCity);
                            PrefUtil.put("common_area_coun", selectedDistrict);
                            PrefUtil.put("common_area_coun_id", selectedDistrictId);
                            // The display name drops repeated levels. With province P, city C and
                            // district D it is "C·D". When the city equals the district it becomes
                            // "P·D", and when the province equals it too, just "D".
                            String showCity = selectedCity + "·" + selectedDistrict;
                            if (selectedCity.equals(selectedDistrict)) {
                                showCity = selectedProvince + "·" + selectedDistrict;
                                if (selectedProvince.equals(selectedDistrict)) {
                                    showCity = selectedDistrict;
                                }
                            }
                            PrefUtil.put("cur_location", showCity);
                            showToast("已切换到「" + showCity + "」");
                            EventBus.getDefault().post("change_area");
                        }
                    }
                }
                // At levels 0 and 1 the same grid is refilled with the next level's names.
                if (showList != null) {
                    showCities(showList);
                }
            }
        });
        tv.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // A focused item grows to 1.05 and an unfocused one returns to 1. Its background
                // drawable is swapped 100 ms after each scale animation starts.
                if (hasFocus) {
                    v.animate().scaleX(1.05f).scaleY(1.05f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            tv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv.setBackgroundResource(R.drawable.city_item_bg_select);
                                }
                            }, 100);
                        }
                    });
                } else {
                    v.animate().scaleX(1f).scaleY(1f).setListener(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationStart(Animator animation) {
                            super.onAnimationStart(animation);
                            tv.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    tv.setBackgroundResource(R.drawable.city_item_bg_normal);
                                }
                            }, 100);
                        }
                    });
                }
            }
        });
    }

    /**
     * 显示城市列表
     * @param showList
     */
    private void showCities(ArrayList<?> showList) {
        // The first call creates the grid items; later calls reuse them and create only the items
        // a longer list needs past the existing children.
        int size = showList.size();
        // With children present, the first min(size, children) are rebound and made visible and
        // the rest are set GONE, so they take no grid cell. Focus then moves to the first item.
        // For example, 12 children and 5 names rebind 5 and hide 7.
        int totalCount = cityGrid.getChildCount();
        if (totalCount != 0) {
            int i = 0;
            for (; i < size && i < totalCount; i++) {
                TextView tv = (TextView) cityGrid.getChildAt(i);
                bindCityText(showList.get(i), tv);
                if (tv.getVisibility() != View.VISIBLE) {
                    tv.setVisibility(View.VISIBLE);
                }
            }
            if (totalCount > size) {
                for (i = size; i < totalCount; i++) {
                    View tv = cityGrid.getChildAt(i);
                    tv.setVisibility(View.GONE);
                }
            }
            View tv = cityGrid.getChildAt(0);
            tv.requestFocus();
        }
        // Children needed past the existing ones are inflated and set up. On the first call this
        // is the whole fill, and no focus is requested.
        if (size > totalCount) {
            for (int i = totalCount; i < size; i++) {
                TextView cityItem = (TextView) LayoutInflater
                        .from(this)
                        .inflate(R.layout.cityitem_textview, null);
                setupCityItem(cityItem);
                bindCityText(showList.get(i), cityItem);
                // Items at indices 0, 4, 8 and so on are treated as row starts, so D-pad left from
                // them leads to the location menu item.
                if ((i % 4) == 0) {
                    cityItem.setNextFocusLeftId(R.id.setting_menu_location_tv);
                    // The key listener runs before the default focus search and returns false.
                    // Making the menu focusable here lets that same left press move focus onto it.
                    cityItem.setOnKeyListener(new View.OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                                if (KeyEvent.KEYCODE_DPAD_LEFT == keyCode) {
                                    setMenuFocusable(true);
                                }
                            }
                            return false;
                        }
                    });
                }
                cityGrid.addView(cityItem);
            }
        }
    }

    /**
     * 设置左侧菜单是否可以获取焦点
     * @param focusable
     */
    private void setMenuFocusable(boolean focusable) {
        // While the three tab labels are unfocusable, D-pad moves stay inside the panel.
        bgSelMenuTv.setFocusable(focusable);
        locationMenuTv.setFocusable(focusable);
        aboutMenuTv.setFocusable(focusable);
    }

    /**
     * 加载城市数据
     */
    private void loadLocationData() {
        // Runs on an EventBus background thread and only parses the asset and creates empty index
        // containers. buildLocationIndex fills them on the main thread after
        // "load_location_data_over" arrives. On any failure the error is logged and no completion
        // event is posted, so the panel keeps its loading text.
        try (InputStream locationIs = context.getAssets().open("citylist.json")) {
            cityLocations = parseJsonList(new InputStreamReader(locationIs), CityLocationInfo.class);
            provinceNames = new ArrayList<String>();
            provinceCityNames = new HashMap<String, ArrayList<String>>();
            cityIdsByRegion = new HashMap<String, ArrayList<CityIDListInfo>>();
            EventBus.getDefault().post("load_location_data_over");
        } catch (Exception e) {
            Logger.log(e);
        }
    }

    private void initMenuFocusListener() {
        // One listener serves all three menu items. Gaining focus hides the previous tab's panel,
        // brightens this item and shows this tab's panel, inflating its stub on first use because
        // a ViewStub inflates only once.
        View.OnFocusChangeListener onFocusChangeListener = new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                int id = v.getId();
                Log.d("XXX", "" + v.getNextFocusRightId());
                if (hasFocus) {
                    // Focus tracking is off while a menu item holds focus and is turned back on
                    // when focus leaves it.
                    setFocusTrackEnabled(false);
                    switch (id) {
                        case R.id.setting_menu_bg_sel_tv:
                            currentTab = 0;
                            hideLastTab();
                            bgSelMenuTv.setAlpha(1f);
                            if (bgPanelLayout == null) {
                                initBgPanel();
                            } else {
                                bgPanelLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.setting_menu_location_tv:
                            currentTab = 1;
                            hideLastTab();
                            locationMenuTv.setAlpha(1f);
                            if (locationLayout == null) {
                                initLocationPanel();
                            } else {
                                locationLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                        case R.id.setting_menu_about_tv:
                            currentTab = 2;
                            hideLastTab();
                            aboutMenuTv.setAlpha(1f);
                            if (aboutLayout == null) {
                                initAboutPanel();
                            } else {
                                aboutLayout.setVisibility(View.VISIBLE);
                            }
                            break;
                    }
                } else {
                    resetFocusTrack();
                    setFocusTrackEnabled(true);
                    // lastTab is updated only on focus loss, so moving from the menu into a panel
                    // and then to another menu item hides the right panel.
                    lastTab = currentTab;
                }
            }


        };
        bgSelMenuTv.setOnFocusChangeListener(onFocusChangeListener);
        locationMenuTv.setOnFocusChangeListener(onFocusChangeListener);
        aboutMenuTv.setOnFocusChangeListener(onFocusChangeListener);
    }

    private void showDate() {
        dateTv.setText(TimeUtils.getDateLine());
    }

    private void hideLastTab() {
        // Nothing happens when focus returns to the same tab. Otherwise the previous tab's label
        // is dimmed to 0.4 alpha and its panel made INVISIBLE, which keeps its layout space.
        if (lastTab != currentTab) {
            switch (lastTab) {
                case 0:
                    bgSelMenuTv.setAlpha(0.4f);
                    bgPanelLayout.setVisibility(View.INVISIBLE);
                    break;
                case 1:
                    locationMenuTv.setAlpha(0.4f);
                    locationLayout.setVisibility(View.INVISIBLE);
                    break;
                case 2:
                    aboutMenuTv.setAlpha(0.4f);
                    aboutLayout.setVisibility(View.INVISIBLE);
                    break;
            }
        }
    }

    /**
     * Must run before initMenuFocusListener, which attaches listeners to the menu views found
     * here.
     */
    private void bindViews() {
        dateTv = findViewById(R.id.setting_date_tv);

        bgPanelStub = findViewById(R.id.setting_bg_select_vs);
        locationPanelStub = findViewById(R.id.setting_location_select_vs);
        aboutPanelStub = findViewById(R.id.setting_about_vs);

        bgSelMenuTv = findViewById(R.id.setting_menu_bg_sel_tv);
        locationMenuTv = findViewById(R.id.setting_menu_location_tv);
        aboutMenuTv = findViewById(R.id.setting_menu_about_tv);
    }

    /**
     * 初始化壁纸选择面板
     */
    private void initBgPanel() {
        // ViewStub.inflate replaces the stub and can run only once, which is why the caller checks
        // bgPanelLayout for null before calling this.
        bgPanelLayout = (LinearLayout) bgPanelStub.inflate();
        weatherBgSwitchLayout = bgPanelLayout.findViewById(R.id.setting_weather_bg_switch_rl);
        weatherSwitchIv = bgPanelLayout.findViewById(R.id.setting_weather_bg_switch_iv);
        // The switch icon starts from the stored preference, which defaults to on.
        useWeatherBg = (boolean) PrefUtil.get("use_weather_bg", true);
        weatherSwitchIv.setImageResource((useWeatherBg) ? R.mipmap.switch_on : R.mipmap.switch_off);
        bgGrid = bgPanelLayout.findViewById(R.id.setting_bg_gl);

        udiskButton = bgPanelLayout.findViewById(R.id.setting_bg_from_udisk_bt);
        udiskButton.setTag(R.id.track_view_scale_x, 1.02f);
        weatherBgSwitchLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    v.animate().alpha(1.0f);
                } else {
                    v.animate().alpha(0.4f);
                }
            }
        });
        udiskButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(MainSettingActivity.this, UserSelectLocalBgActivity.class);
                startActivity(intent);
            }
        });
        weatherBgSwitchLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the switch on posts "change_area", as a district choice does. Turning it
                // off posts an IndexedTextEvent with index 1 and the URL that BackgroundUrls gives
                // for 1.
                useWeatherBg = !useWeatherBg;
                PrefUtil.put("use_weather_bg", useWeatherBg);
                weatherSwitchIv.setImageResource((useWeatherBg) ? R.mipmap.switch_on : R.mipmap.switch_off);
                if (useWeatherBg) {
                    EventBus.getDefault().post("change_area");
                } else {
                    EventBus.getDefault().post(new IndexedTextEvent(1, BackgroundUrls.getBackgroundUrl(1)));
                }
            }
        });
        loadWallpapers();
    }

    /**
     * 初始化城市选择面板
     */
    private void initLocationPanel() {
        // This only inflates the panel and shows loading text. The city grid is filled after the
        // background load posts its completion event.
        locationLayout = (RelativeLayout) locationPanelStub.inflate();
        tvCurrentCity = locationLayout.findViewById(R.id.setting_location_cur_city_tv);
        cityGrid = locationLayout.findViewById(R.id.setting_location_gl_layout);
        backToPreLevelButton = locationLayout.findViewById(R.id.setting_location_back_to_pre_level_bt);
        backToPreLevelButton.setTag(R.id.track_view_scale_x, 1.02f);
        tvCurrentCity.setText("正在加载位置信息...");
        // Posting this string reaches threadEvent on a background thread, so the asset parsing
        // happens off the main thread.
        EventBus.getDefault().post("load_location_data_begin");
    }

    /**
     * 初始化关于我们面板
     */
    private void initAboutPanel() {
        aboutLayout = (RelativeLayout) aboutPanelStub.inflate();
    }

    /**
     * 初始化返回按钮
     */
    private void initBackButton() {
        // Steps back one level: from districts to the selected province's cities, or from cities
        // to provinces, hiding the button at the top level. At level 0 a click changes nothing.
        backToPreLevelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (2 == selectionLevel) {
                    showCities(provinceCityNames.get(selectedProvince));
                    selectionLevel = 1;
                    tvCurrentCity.setText(selectedProvince + " > 请选择所在地区");
                } else if (1 == selectionLevel) {
                    backToPreLevelButton.setVisibility(View.GONE);
                    selectionLevel = 0;
                    tvCurrentCity.setText("请选择所在地区");
                    showCities(provinceNames);
                }
            }
        });
    }

    private void buildLocationIndex() {
        cityItemWidth = getDimensionPx(R.dimen.for_hdpi_185dp);
        cityItemHeight = getDimensionPx(R.dimen.for_hdpi_52dp);
        cityItemMarginV = getDimensionPx(R.dimen.for_hdpi_10dp);
        cityItemMarginH = getDimensionPx(R.dimen.for_hdpi_20dp);
        // Each entry adds itself to its district list under province plus leader value. The first
        // time its province or leader value appears, it is also added to provinceNames or that
        // province's list, so both keep first-seen order. For example, entries (P,C,D1) and
        // (P,C,D2) give provinceNames [P], P→[C] and "PC"→[D1,D2].
        for (CityLocationInfo info : cityLocations) {
            String provinceZh = info.getProvinceZh();
            String leaderZh = info.getLeaderZh();
            String cityId = info.getId();
            String cityName = info.getCityZh();
            ArrayList<CityIDListInfo> districts = cityIdsByRegion.get(provinceZh + leaderZh);
            if (districts == null) {
                districts = new ArrayList<CityIDListInfo>();
                districts.add(new CityIDListInfo(cityName, cityId));
                cityIdsByRegion.put(provinceZh + leaderZh, districts);
            } else {
                districts.add(new CityIDListInfo(cityName, cityId));
            }
            if (!provinceNames.contains(provinceZh)) {
                ArrayList<String> names = new ArrayList<String >();
                names.add(leaderZh);
                provinceCityNames.put(provinceZh, names);
                provinceNames.add(provinceZh);
            } else {
                ArrayList<String> cityNames = provinceCityNames.get(provinceZh);
                if (!cityNames.contains(leaderZh)) {
                    cityNames.add(leaderZh);
                }
            }
        }
        //先显示省份
        showCities(provinceNames);
    }

    private void loadWallpapers() {
        // The list is created before the request. The success callback fills it and
        // showBackgroundItems reads it.
        wallpapers = new ArrayList<>();
        // Cached answers are used for up to 43200000 ms, which is 12 hours.
        OkGo.get("https://api.launcher.example/wallpaper/list")
                .cacheMode(CacheMode.FIRST_CACHE_THEN_REQUEST)
                .cacheTime(43200000L)
                .execute(new JsonCallback<TvResponse<ArrayList<BackgroundInfo>>>() {
            @Override
            public void onSuccess(TvResponse<ArrayList<BackgroundInfo>> backgroundInfoTvResponse, Call call, Response response) {
                // An answer without a list shows no wallpapers.
                if (backgroundInfoTvResponse.data != null) {
                    for (BackgroundInfo info : backgroundInfoTvResponse.data) {
                        // Only entries whose cat_code is "default" are kept. Putting the literal
                        // first means a null cat_code is simply skipped.
                        if (!"default".equals(info.cat_code)) {
                            continue;
                        }
                        wallpapers.add(info);
                    }
                }
                showBackgroundItems();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                // This does nothing beyond the parent callback, and showBackgroundItems is not
                // called, so the grid stays empty.
                super.onError(call, response, e);
            }
        });
    }

    /**
     * 显示壁纸
     */
    private void showBackgroundItems() {
        bgItemWidth = getDimensionPx(R.dimen.for_hdpi_221dp);
        bgItemHeight = getDimensionPx(R.dimen.for_hdpi_160dp);
        int count = wallpapers.size();
        // At most AppConfig.maxItems (8) wallpapers are shown, which is two rows of four.
        if (count > AppConfig.maxItems) {
            count = AppConfig.maxItems;
        }
        for (int i = 0; i < count; i++) {
            LinearLayout itemLayout = (LinearLayout) LayoutInflater
                    .from(this)
                    .inflate(R.layout.select_bg_item, null);
            bindBackgroundItem(itemLayout, i);
            // When everything fits in one row of four, each image's down key leads to the
            // local-files button.
            if (count <= 4) {
                if (0 <= i && i < 4) {
                    itemLayout.getChildAt(0).setNextFocusDownId(R.id.setting_bg_from_udisk_bt);
                }
            }
            // The first item of each four-item row points left to the wallpaper menu item.
            if ((i % 4) == 0) {
                itemLayout.getChildAt(0).setNextFocusLeftId(R.id.setting_menu_bg_sel_tv);
            }
            bgGrid.addView(itemLayout);
        }
        // Down from the weather switch goes to the first grid child's id, and this is set only
        // when at least one wallpaper is shown.
        if (bgGrid.getChildCount() > 0) {
            weatherBgSwitchLayout.setNextFocusDownId(bgGrid.getChildAt(0).getId());
        }
    }

    /**
     * 为壁纸item绑定数据
     */
    private void bindBackgroundItem(LinearLayout layout, final int index) {

        // Items take the wallpaper width and wrap their height. Child 0 must be the image and
        // child 1 the title.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(bgItemWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        GridLayout.LayoutParams glp = new GridLayout.LayoutParams(llp);
        TextView titleTv = (TextView) layout.getChildAt(1);
        ImageView imageView = (ImageView) layout.getChildAt(0);
        imageView.setClickable(true);
        imageView.setFocusable(true);
        imageView.setFocusableInTouchMode(true);
        // Turning off clipping lets the focused image scale to 1.02 past the item bounds.
        layout.setClipChildren(false);
        layout.setClipToPadding(false);
        layout.setLayoutParams(glp);
        titleTv.setText(wallpapers.get(index).name);
        ImageLoader.getInstance(context).loadBackground(wallpapers.get(index).url, imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without network a click only shows a toast. Otherwise it saves the URL, turns
                // weather backgrounds off in both the preference and the switch icon, and posts
                // the URL with index 1, the same index the switch uses.
                if (NetworkUtils.isNetworkAvailable(context)) {
                    String url = wallpapers.get(index).url;
                    Logger.log("壁纸链接\t" + url);
                    PrefUtil.put("default_bg_url", url);
                    useWeatherBg = false;
                    PrefUtil.put("use_weather_bg", useWeatherBg);
                    weatherSwitchIv.setImageResource((useWeatherBg) ? R.mipmap.switch_on : R.mipmap.switch_off);
                    EventBus.getDefault().post(new IndexedTextEvent(1, url));
                    showToast("已设置「" + wallpapers.get(index).name + "」为桌面背景");
                } else {
                    showToast("网络未连接!");
                }
            }
        });
        imageView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Unfocused images are dimmed to 0.4 alpha and scaled back to 1, while focused
                // ones return to full alpha at 1.02.
                if (hasFocus) {
                    v.animate().alpha(1.0f);
                    v.animate().scaleX(1.02f).scaleY(1.02f);
                } else {
                    v.animate().alpha(0.4f);
                    v.animate().scaleX(1.0f).scaleY(1.0f);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus before posting, then binds views before attaching the menu
        // listeners that use them. The panels stay uninflated until a menu item gains focus.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_setting);
        setFocusTrackEnabled(false);
        EventBus.getDefault().register(this);
        EventBus.getDefault().post("setting_enter");
        bindViews();
        showDate();
        initMenuFocusListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops events posted after destruction from reaching this activity.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // "setting_exit" is posted on every pause, while "setting_enter" is posted only from
        // onCreate.
        EventBus.getDefault().post("setting_exit");
    }

    /**
     * Receives every String posted on the default bus, on a background thread, and acts only on
     * the load request.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void threadEvent(String type) {
        if ("load_location_data_begin".equals(type)) {
            loadLocationData();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void uiEvent(String type) {
        // Runs on the main thread because it touches views. Building the index and wiring the back
        // button wait for the parsed data because both read the maps.
        if ("load_location_data_over".equals(type)) {
            tvCurrentCity.setText("请选择所在地区");
            buildLocationIndex();
            initBackButton();
        }
    }
}
