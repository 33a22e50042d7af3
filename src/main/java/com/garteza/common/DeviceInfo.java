/*
 * Collects the build identity once per process into a lazily created singleton and turns the
 * manufacturer into an upper-case vendor label. The constructor runs the loaders in a fixed order:
 * raw build fields, then a system property, then vendor detection. Detection reads the raw fields
 * and overwrites vendor. The getters return the stored values and never recompute them.
 */
package com.garteza.common;

import android.os.Build;
import android.os.SystemProperties;

public class DeviceInfo {
    private static DeviceInfo instance;
    
    private String vendor;
    private String model;
    private String osVersion;
    private String softwareVersionId;
    private String device;
    private String extra = "";
    private String brand;
    private String display;

    private DeviceInfo() {
        init();
    }

    public static DeviceInfo getInstance() {
        // Double-checked creation: the lock is taken only while no instance exists, and the second
        // check stops two racing threads from both constructing it.
        if (instance == null) {
            synchronized (DeviceInfo.class) {
                if (instance == null) {
                    instance = new DeviceInfo();
                }
            }
        }
        return instance;
    }

    private void init() {
        // Build fields must load before detection, because detection calls contains on vendor,
        // model, device and brand and would throw if they were still null.
        loadBuildInfo();
        loadSoftwareVersion();
        initVendor();
    }

    private void loadBuildInfo() {
        vendor = Build.MANUFACTURER;
        model = Build.MODEL;
        osVersion = Build.VERSION.RELEASE;
        device = Build.DEVICE;
        brand = Build.BRAND;
        display = Build.DISPLAY;
    }

    private void loadSoftwareVersion() {
        try {
            // SystemProperties is a hidden platform class; any failure while reading it leaves an
            // empty string rather than null.
            softwareVersionId = SystemProperties.get("ro.software.version_id");
        } catch (Exception e) {
            softwareVersionId = "";
        }
    }

    private void initVendor() {
        detectVendor();
    }

    private void detectVendor() {
        // Branches are tested top to bottom and the first match wins, so a string that fits two
        // groups gets the earlier label; if nothing matches, vendor keeps the raw manufacturer.
        // Most tests are case-sensitive substring checks, which is why several spellings are
        // listed, while one device name is compared whole and case-insensitively.
        if (vendor.contains("Konka") ||
            model.contains("konka") ||
            model.contains("Konka") ||
            model.contains("KONKA") ||
            device.contains("KKTV") ||
            model.contains("KKTV") ||
            device.equalsIgnoreCase("KONKA_800C")) {
            vendor = "KONKA";
        } else if (brand.contains("TCL") ||
                   brand.contains("Tcl") ||
                   brand.contains("tcl") ||
                   Build.USER.contains("TCL")) {
            vendor = "TCL";
        } else if (vendor.contains("Haier") ||
                   brand.contains("Haier") ||
                   brand.contains("LEADER") ||
                   model.contains("Haier") ||
                   model.contains("LEADER") ||
                   vendor.contains("haier") ||
                   brand.contains("Leader")) {
            vendor = "HAIER";
        } else if (brand.contains("BAOFENG") || model.contains("BAOFENG")) {
            vendor = "BAOFENG";
        } else if (brand.contains("ChangHong") ||
                   model.contains("ChangHong") ||
                   model.contains("Changhong") ||
                   vendor.contains("changhong")) {
            vendor = "CHANGHONG";
        } else if (model.contains("PPTV")) {
            vendor = "PPTV";
        } else if (brand.contains("Hisense") ||
                   model.contains("VIDAA") ||
                   vendor.contains("Hisense")) {
            vendor = "HISENSE";
        } else if (vendor.contains("Skyworth") || model.contains("Skyworth")) {
            vendor = "SKYWORTH";
        } else if (vendor.contains("Letv")) {
            vendor = "LETV";
        } else if (vendor.contains("Xiaomi")) {
            vendor = "XIAOMI";
        }
    }

    public String getVendor() {
        return vendor;
    }

    public String getModel() {
        return model;
    }
}
