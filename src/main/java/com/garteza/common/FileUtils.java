/*
 * Finds large photos across mounted storage and also offers small helpers for copying, deleting,
 * checking and changing permissions of files. The image scan runs getStorageVolumes, which reads
 * volumes through reflection into StorageInfo records. It then runs filterMounted, then a
 * recursive listImageFiles walk of each mounted root that keeps only PNG or JPG files passing
 * ImageSizeChecker. The other helpers stand alone and report failure by returning false.
 */
package com.garteza.common;

import android.content.Context;
import android.os.storage.StorageManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FileUtils {

    public static ArrayList<String> getImageFiles(Context context) {
        ArrayList<String> result = new ArrayList<String>();
        List<StorageInfo> mounts = getStorageVolumes(context);
        // Only volumes whose state is exactly "mounted" survive, so unmounted or still-checking
        // volumes are never walked.
        mounts = filterMounted(mounts);
        if (mounts == null) {
            result = null;
        } else {
            for (int j = 0; j < mounts.size(); j++) {
                // Each root gets its own list, whose entries are appended in volume order; a root
                // that cannot be listed yields null and is skipped.
                ArrayList<String> imagePaths = listImageFiles(mounts.get(j).path, true, null);
                if (imagePaths != null) {
                    for (int i = 0; i < imagePaths.size(); i++) {
                        result.add(imagePaths.get(i));
                    }
                }
            }
        }
        return result;
    }

    /**
     * When result is given, matches are added to it and the same list is returned, which lets
     * recursive calls share one accumulator and ignore their own return values.
     */
    public static ArrayList<String> listImageFiles(String path, boolean recursive, ArrayList<String> result) {

        if (path == null) {
            return null;
        }

        ArrayList<String> images = result == null ? new ArrayList<String>() : result;

        File[] files = new File(path).listFiles();
        // listFiles returns null when the path is not a directory or cannot be read; this method
        // then returns null rather than an empty list, even when an accumulator was passed.
        if (files == null) {
            return null;
        }
        for (int i = 0; i < files.length; i++) {
            // Names are matched by substring, so any entry containing one of these markers, file
            // or folder, is skipped together with everything under it.
            if (files[i].getName().contains("$RECYCLE.BIN") ||
                files[i].getName().contains("LOST.DIR") ||
                files[i].getName().contains(".git") ||
                files[i].getName().contains(".svn") ||
                files[i].getName().contains("System Volume Information")) {
                continue;
            }

            if (files[i].isDirectory() && recursive) {
                listImageFiles(files[i].getAbsolutePath(), recursive, images);
            } else {
                String filePath = files[i].getAbsolutePath();
                String lowerPath = filePath.toLowerCase(Locale.getDefault());
                // The test runs on the lower-cased path and has no dot, so /mnt/usb/Photo.JPG
                // matches through "jpg", as does any name that merely ends in those letters.
                if (lowerPath.endsWith("png") || lowerPath.endsWith("jpg") || lowerPath.endsWith("JPG")) {
                    // Header bounds are decoded for every candidate, so a large tree costs one
                    // file open per matching name.
                    if (ImageSizeChecker.isLargeImage(files[i].getAbsolutePath())) {
                        images.add(files[i].getAbsolutePath());
                    }
                }
            }
        }

        return images;
    }

    public static List<StorageInfo> filterMounted(List<StorageInfo> mounts) {
        List<StorageInfo> result = new ArrayList<StorageInfo>();
        for (StorageInfo info : mounts) {
            if (info.isMounted())
                result.add(info);
        }
        return result;
    }

    /**
     * Copies in 1444-byte chunks, overwriting newPath, and returns true only after the whole
     * stream is written; a missing source or any I/O error returns false.
     */
    public static boolean copyFile(String oldPath, String newPath) {
        try {
            int bytesum = 0;
            int byteread = 0; //读取的字节数
            InputStream in = null;
            FileOutputStream out = null;

            File oldfile = new File(oldPath);
            if (oldfile.exists()) {
                in = new FileInputStream(oldPath);
                out = new FileOutputStream(newPath);
                byte[] buffer = new byte[1444];
                while ((byteread = in.read(buffer)) != -1) {
                    bytesum += byteread; //字节数 文件大小
                    System.out.println(bytesum);
                    out.write(buffer, 0, byteread);
                }
                in.close();
                out.close();
                return true;
            }
        } catch (Exception e) {
            System.out.println("复制单个文件操作出错");
            e.printStackTrace();
        }
        return false;
    }

    public static boolean exists(String path) {
        if (path != null) return new File(path).exists();
        return false;
    }

    public static class StorageInfo {

        public String path;
        public String state;
        public boolean removable;

        public StorageInfo(String path) {
            this.path = path;
        }

        public boolean isMounted() {
            return "mounted".equals(state);
        }

        @Override
        public String toString() {
            return "StorageInfo [path=" + path + ", state=" + state + ", isRemoveable=" + removable + "]";
        }

    }

    /**
     * Calls hidden StorageManager methods by reflection. The Method objects are resolved once from
     * the first volume's class and reused for all the others. If any call throws, the error is
     * logged and the volumes read so far are returned, so the list may be partial or empty but is
     * never null.
     */
    public static List<StorageInfo> getStorageVolumes(Context c) {
        ArrayList<StorageInfo> list = new ArrayList<StorageInfo>();
        StorageManager sm = (StorageManager) c.getSystemService(Context.STORAGE_SERVICE);
        Method getPath = null;
        Method getVolumeState = null;
        Method isRemovable = null;
        try {
            Method getVolumeList = StorageManager.class.getMethod("getVolumeList");
            Object[] volumes = (Object[]) getVolumeList.invoke(sm);
            if (volumes != null) {
                for (int i = 0; i < volumes.length; i++) {
                    Object volume = volumes[i];
                    if (getPath == null) {
                        Class<?> volumeClass = volume.getClass();
                        getPath = volumeClass.getMethod("getPath");
                        isRemovable = volumeClass.getMethod("isRemovable");
                        getVolumeState = StorageManager.class.getMethod("getVolumeState", String.class);
                    }
                    StorageInfo info = new StorageInfo((String) getPath.invoke(volume));
                    info.state = (String) getVolumeState.invoke(sm, info.path);
                    info.removable = (Boolean) isRemovable.invoke(volume);
                    list.add(info);
                }
            }
        } catch (Exception e) {
            Logger.logException(e);
        }
        list.trimToSize();
        return list;
    }

    /**
     * Returns false both when the file is missing and when the delete itself fails.
     */
    public static boolean deleteFile(String path) {
        File file = new File(path);

        if (file.exists()) {
            return file.delete();
        }
        return false;
    }

    /**
     * Runs chmod directly with an argument array, so a path with spaces stays one argument;
     * returns true only when the process exits with 0, and the process is destroyed either way.
     */
    public static boolean chmod(String filePath) {
        Runtime runtime = Runtime.getRuntime();
        int result = -1;
        String[] cmd = {"chmod", "755", filePath};
        Process process = null;
        try {
            process = runtime.exec(cmd);
            result = process.waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (process != null)
                process.destroy();
        }
        return result == 0;
    }

}
