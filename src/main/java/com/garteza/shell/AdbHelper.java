/*
 * Keeps one process-wide adb connection to the local daemon and runs shell commands over it.
 * getInstance builds the singleton from the application context. connectAdb must succeed before
 * runShellCheck. runShellCheck drops the shared connection when it cannot open a stream, so the
 * next connectAdb connects again. Both run their work through offMainThread, which blocks the
 * caller until an answer arrives and maps every exception to false. loadCrypto reuses the key pair
 * on disk, so the daemon sees the same key on every connection.
 */
package com.garteza.shell;

import android.content.Context;
import android.util.Base64;

import com.tananaev.adblib.AdbBase64;
import com.tananaev.adblib.AdbConnection;
import com.tananaev.adblib.AdbCrypto;
import com.tananaev.adblib.AdbStream;

import java.io.File;
import java.io.IOException;
import java.net.Socket;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

/**
 * Runs shell commands through this device's own adb daemon on loopback (127.0.0.1:5555), for
 * installing and uninstalling without root. The adb key pair is kept in the app's files dir; the
 * first connection waits for the user to allow it on screen.
 */
public class AdbHelper {

    private static AdbHelper instance;

    private final File filesDir;
    /**
     * Null until connectAdb succeeds, and null again after a failed open; every caller of the
     * singleton shares it.
     */
    private AdbConnection connection;

    private AdbHelper(Context context) {
        // Only the files directory is kept, not the Context, so the singleton holds no reference
        // to an Activity.
        filesDir = context.getApplicationContext().getFilesDir();
    }

    public static synchronized AdbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new AdbHelper(context);
        }
        return instance;
    }

    /**
     * True once connected and authorised; a connection already made is kept.
     */
    public boolean connectAdb() {
        return offMainThread(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                if (connection == null) {
                    // Each attempt opens a fresh socket and loads or creates the key pair.
                    AdbConnection adb = AdbConnection.create(new Socket("127.0.0.1", 5555), loadCrypto());
                    // If the handshake does not finish within 10 seconds, the socket is closed and
                    // the answer is false; connection stays null, so a later call tries again.
                    if (!adb.connect(10, TimeUnit.SECONDS, false)) {
                        adb.close();
                        return false;
                    }
                    // Stored only after the handshake succeeds, so a connection that never
                    // finished is never kept.
                    connection = adb;
                }
                return true;
            }
        });
    }

    /**
     * Runs the command in an adb shell and is true when its output reports "Success", as pm install
     * and pm uninstall do.
     */
    public boolean runShellCheck(String command) {
        return offMainThread(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                AdbStream stream;
                try {
                    // If connectAdb has not succeeded, connection is null and this throws;
                    // offMainThread turns that into false.
                    stream = connection.open("shell:" + command);
                } catch (IOException e) {
                    // A broken connection is made again by the next connectAdb().
                    connection = null;
                    return false;
                }
                StringBuilder output = new StringBuilder();
                try {
                    while (!stream.isClosed()) {
                        output.append(new String(stream.read(), "UTF-8"));
                    }
                } catch (IOException e) {
                    // The shell closed the stream: all output is read.
                }
                // The word is matched anywhere in the collected text, so any output that contains
                // it counts as success.
                return output.toString().contains("Success");
            }
        });
    }

    private AdbCrypto loadCrypto() throws Exception {
        AdbBase64 base64 = new AdbBase64() {
            @Override
            public String encodeToString(byte[] data) {
                return Base64.encodeToString(data, Base64.NO_WRAP);
            }
        };
        File privateKey = new File(filesDir, "adbkey");
        File publicKey = new File(filesDir, "adbkey.pub");
        // Both files must exist; if either is missing, a new pair is generated and written over
        // them, and the daemon then asks on screen again.
        if (privateKey.exists() && publicKey.exists()) {
            return AdbCrypto.loadAdbKeyPair(base64, privateKey, publicKey);
        }
        AdbCrypto crypto = AdbCrypto.generateAdbKeyPair(base64);
        crypto.saveAdbKeyPair(privateKey, publicKey);
        return crypto;
    }

    /**
     * Sockets may not be used on the main thread, where the installer is called from, so the work
     * runs on its own thread and the caller waits for the answer.
     */
    private static boolean offMainThread(Callable<Boolean> task) {
        FutureTask<Boolean> future = new FutureTask<>(task);
        // Each call starts a new thread; no thread is pooled or reused.
        new Thread(future, "AdbHelper").start();
        try {
            // Blocks the calling thread until the task ends; an exception thrown by the task
            // arrives as an ExecutionException and becomes false.
            return future.get();
        } catch (Exception e) {
            return false;
        }
    }
}
