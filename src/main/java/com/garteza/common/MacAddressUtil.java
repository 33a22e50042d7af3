/*
 * Reads the Ethernet and Wi-Fi interface addresses from sysfs, one line each, and turns any read
 * failure or empty file into an empty string.
 */
package com.garteza.common;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class MacAddressUtil {

    public static String getEthMac() {
        return readMac("eth0");
    }

    public static String getWifiMac() {
        return readMac("wlan0");
    }

    /**
     * Reads the interface's address from sysfs, e.g. "00:11:22:aa:bb:cc"; "" when it cannot be read.
     */
    private static String readMac(String iface) {
        // try-with-resources closes the reader on both the return path and the exception path.
        try (BufferedReader reader = new BufferedReader(new FileReader("/sys/class/net/" + iface + "/address"))) {
            String mac = reader.readLine();
            return mac == null ? "" : mac.trim();
        } catch (IOException e) {
            return "";
        }
    }
}
