/*
 * Chooses shell command prefixes for this device once, and runs commands with root. A static block
 * picks short commands for releases 4.3 and 4.4 and for two model families, and full-path binaries
 * under /system/bin otherwise. runRootCommand and isRootAvailable both go through
 * runWithRootFallback. That method tries a su shell first and falls back to running each command
 * directly only when certain system apps are installed.
 */
package com.garteza.common;

import android.os.Build;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class ShellCommands {
    public static String chmodCommand;
    public static String chmodRecursiveCommand;
    public static String copyCommand;
    public static String moveCommand;
    public static String removeCommand;
    public static String syncCommand;
    public static String space;
    public static String rebootRecoveryCommand;
    public static String rebootCommand;
    public static String remountCommand;
    public static String installCommand;
    public static String uninstallCommand;

    static {
        // Each prefix ends with a space so an argument can follow directly; for example,
        // installCommand plus 'a.apk' gives pm install -r 'a.apk'.
        if (Build.VERSION.RELEASE.startsWith("4.4") ||
            Build.VERSION.RELEASE.startsWith("4.3") ||
            isKkTvK43() ||
            isRtdDevice()) {
            chmodCommand = "chmod  777 ";
            chmodRecursiveCommand = "chmod  -R 777 ";
            copyCommand = "cp  -r ";
            moveCommand = "mv -f ";
            removeCommand = "rm -rf ";
            syncCommand = "sync";
            space = " ";
            rebootRecoveryCommand = "reboot recovery";
            rebootCommand = "reboot";
            remountCommand = "mount -o remount /system";
            installCommand = "pm install -r ";
            uninstallCommand = "pm uninstall ";
        } else {
            chmodCommand = "/system/bin/busybox chmod 777 ";
            chmodRecursiveCommand = "/system/bin/busybox chmod -R 777 ";
            copyCommand = " /system/bin/busybox cp -f ";
            moveCommand = " /system/bin/busybox mv -f ";
            removeCommand = " /system/bin/busybox rm -rf ";
            syncCommand = " /system/bin/busybox sync";
            space = " ";
            rebootRecoveryCommand = "reboot recovery";
            rebootCommand = "reboot";
            remountCommand = "mount -o remount rw /system";
            installCommand = "pm install -r ";
            uninstallCommand = "pm uninstall ";
        }
    }

    public static boolean isRootAvailable() {
        // A single space is sent as an empty command, so true means su answered its probe, or the
        // fallback ran and every command exited with 0.
        return ShellCommands.runRootCommand(space);
    }

    public static boolean runRootCommand(String command) {
        return runWithRootFallback(new String[]{command});
    }

    public static boolean runCommands(String[] cmds) {
        boolean success = true;
        for (int i = 0; i < cmds.length; i++) {
            Process process = null;
            try {
                // Each command is appended to the ls path and run without a shell; Runtime.exec
                // splits the string on whitespace, so the trailing newline is dropped and quotes
                // are passed through literally.
                String command = "system/xbin/ls " + cmds[i] + "\n";
                process = Runtime.getRuntime().exec(command);
                BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
                String line;
                while ((line = reader.readLine()) != null) {
                    System.out.println(line);
                }
                // &= makes one failure stick while the remaining commands still run.
                success &= process.waitFor() == 0;
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            } catch (Exception e) {
                e.printStackTrace();
                success = false;
            } finally {
                if (process != null)
                    process.destroy();
            }
        }
        return success;
    }

    public static boolean isKkTvK43() {
        return Build.MODEL.contains("KKTV_K43");
    }

    public static boolean runWithRootFallback(String[] cmds) {
        boolean success = false;
        // The fallback runs only when su fails and one of three system apps is present; otherwise
        // the result is false.
        if (!runSu(cmds)) {
            if (hasPreinstalledTools()) {
                success = runCommands(cmds);
            }
        } else {
            success = true;
        }
        return success;
    }

    public static boolean hasPreinstalledTools() {
        File file1 = new File("/system/app/DaDaoTool.apk");
        File file2 = new File("/system/app/DDUI.apk");
        File file3 = new File("/system/app/SDUI.apk");
        return file1.exists() || file2.exists() || file3.exists();
    }

    private static boolean runSu(String[] cmds) {
        boolean success = false;
        Process process = null;
        try {
            process = Runtime.getRuntime().exec("su");
            InputStream inputStream = process.getInputStream();
            InputStreamReader streamReader = new InputStreamReader(inputStream);
            BufferedReader reader = new BufferedReader(streamReader);
            DataOutputStream os = new DataOutputStream(process.getOutputStream());
            
            // A probe line goes out first, and one line of output read back shows the shell
            // accepts commands before the real ones are sent; readLine blocks until output arrives
            // or the stream ends.
            os.writeBytes("echo test\n");
            os.flush();
            
            String line = reader.readLine();
            if (line != null) {
                for (int i = 0; i < cmds.length; i++) {
                    os.writeBytes(cmds[i] + "\n");
                }
                os.flush();
                // Success means the commands were written, not that they finished or succeeded;
                // the shell is never waited for.
                success = true;
            }
            
            // Closing the output stream ends the shell's input after the queued commands.
            inputStream.close();
            streamReader.close();
            reader.close();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
            if (process != null)
                process.destroy();
        }
        return success;
    }

    public static boolean isRtdDevice() {
        String model = Build.MODEL;
        // The model match here also switches the command set chosen in the static block.
        if (model.contains("2992") || model.contains("rtd299x_tv030")) {
            return true;
        }
        return false;
    }
}
