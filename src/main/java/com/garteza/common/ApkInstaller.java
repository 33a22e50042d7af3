/*
 * Installs or removes packages by the strongest route it can find: a root shell first, then an ADB
 * shell through AdbHelper, and last the system installer or uninstaller screen. Both public
 * methods share that cascade and the quoting helper. An intent is shown only when neither shell
 * route can be used or the ADB command is reported as failed.
 */
package com.garteza.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.garteza.shell.AdbHelper;

import java.io.File;

public class ApkInstaller {

    public static void installApk(Context context, String file) {
        // The file gets mode 755 before any route tries to read it, and the result of that change
        // is not checked.
        FileUtils.chmod(file);
        if (ShellCommands.isRootAvailable()) {
            // When a root shell answers, the command is only written to it; its outcome is not
            // examined and no intent follows.
            ShellCommands.runRootCommand(ShellCommands.installCommand + shellQuote(file));
        } else {
            if (AdbHelper.getInstance(context).connectAdb()) {
                if (!AdbHelper.getInstance(context).runShellCheck(ShellCommands.installCommand + shellQuote(file))) {
                    startInstallIntent(context, file);
                }
            } else {
                startInstallIntent(context, file);
            }
        }
    }

    /**
     * Same cascade as installApk, without the permission step; the package name is quoted the same
     * way before it reaches either shell.
     */
    public static void uninstallApk(Context context, String packageName) {
        if (ShellCommands.isRootAvailable()) {
            ShellCommands.runRootCommand(ShellCommands.uninstallCommand + shellQuote(packageName));
        } else {
            if (AdbHelper.getInstance(context).connectAdb()) {
                if (!AdbHelper.getInstance(context).runShellCheck(ShellCommands.uninstallCommand + shellQuote(packageName))) {
                    startUninstallIntent(context, packageName);
                }
            } else {
                startUninstallIntent(context, packageName);
            }
        }
    }

    /**
     * Wraps the argument in single quotes and turns each embedded quote into '\'' so the shell
     * reads one literal word; for example a'b becomes 'a'\''b', and a null argument becomes
     * 'null'.
     */
    private static String shellQuote(String arg) {
        return "'" + String.valueOf(arg).replace("'", "'\\''") + "'";
    }

    private static void startInstallIntent(Context context, String apkPath) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // A raw file Uri with the package-archive MIME type routes the intent to the system
        // installer; if no activity can start, the failure is only logged.
        intent.setDataAndType(Uri.fromFile(new File(apkPath)), "application/vnd.android.package-archive");
        try {
            context.startActivity(intent);
        } catch (Exception e) {
            Logger.log("不能完成安装过程");
        }
    }

    private static void startUninstallIntent(Context context, String packageName) {
        Uri packageURI = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(uninstallIntent);
        } catch (Exception e) {
        }
    }


}
