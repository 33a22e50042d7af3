/*
 * Lists storage volumes and their states through the hidden mount service, and falls back to
 * StorageManager when that service has no getVolumeList. The constructor probes the service once
 * and sets storageManager only when the probe fails that way. The public methods check
 * storageManager first, so the chosen route stays fixed for the singleton's lifetime.
 * getMountedVolumePaths combines getVolumePaths and getVolumeState.
 */
package com.garteza.storage;

import android.content.Context;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.os.storage.IMountService;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.util.Log;

import java.util.ArrayList;

public class VolumeManager {
    IMountService mountService = null;
    Context context;
    static volatile VolumeManager instance = null;
    static final Object LOCK = new Object();
    StorageManager storageManager;

    /**
     * Double-checked creation on a dedicated lock; the context from the first call is kept for the
     * life of the instance.
     */
    public static VolumeManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new VolumeManager(context);
                }
            }
        }
        return instance;
    }

    private VolumeManager(Context context) {
        this.context = context;
        mountService = IMountService.Stub.asInterface(ServiceManager.getService("mount"));
        try {
            // The returned list is ignored; the call only tests whether the method exists, and
            // NoSuchMethodError marks a service interface without it.
            mountService.getVolumeList();
        } catch (NoSuchMethodError e) {
            storageManager = (StorageManager) context.getSystemService(Context.STORAGE_SERVICE);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    private StorageVolume[] getVolumes() {
        if (mountService == null) {
            return new StorageVolume[0];
        }
        StorageVolume[] vols = null;
        try {
            StorageVolume[] mountVols = mountService.getVolumeList();
            if (mountVols == null) {
                return new StorageVolume[0];
            }
            ArrayList<StorageVolume> arrayList = new ArrayList<StorageVolume>();
            for (StorageVolume mountVol : mountVols) {
                // Paths under /mnt/samba and /storage/emulated are dropped; this filter applies
                // only on the mount-service route, not on the StorageManager one.
                if (!mountVol.getPath().startsWith("/mnt/samba") && !mountVol.getPath().startsWith("/storage/emulated")) {
                    arrayList.add(mountVol);
                }
            }
            return arrayList.toArray(new StorageVolume[arrayList.size()]);
        } catch (android.os.RemoteException e) {
            Log.d("XXX", "Failed to get volume list");
        } catch (NoSuchMethodError e) {
        }
        // A remote failure or a missing method yields null instead of an empty array, and
        // getVolumePaths passes that null on.
        return vols;
    }

    public String getVolumeState(String mountPoint) {
        if (storageManager != null) {
            return storageManager.getVolumeState(mountPoint);
        }
        if (mountService == null) {
            // With no mount service, every path is reported as removed, so nothing counts as
            // mounted.
            return android.os.Environment.MEDIA_REMOVED;
        }

        try {
            return mountService.getVolumeState(mountPoint);
        } catch (android.os.RemoteException e) {
            Log.d("XXX", "Failed to get volume state");
        }
        return null;
    }

    public String[] getVolumePaths() {
        if (storageManager != null) {
            return storageManager.getVolumePaths();
        }
        StorageVolume[] vols = getVolumes();
        if (vols == null) {
            return null;
        }
        String[] paths = new String[vols.length];
        for (int i = 0; i < paths.length; i++) {
            paths[i] = vols[i].getPath();
        }

        return paths;
    }

    public String[] getMountedVolumePaths() {
        String[] volumes = getVolumePaths();
        // Returns null when no paths are known, but an empty array when paths exist and none is
        // mounted; states are compared case-insensitively.
        if (volumes == null || volumes.length == 0) {
            return null;
        }
        ArrayList<String> arrayList = new ArrayList<String>();
        for (String mountPoint : volumes) {
            if (android.os.Environment.MEDIA_MOUNTED.equalsIgnoreCase(getVolumeState(mountPoint)))
                arrayList.add(mountPoint);
        }
        return arrayList.toArray(new String[arrayList.size()]);
    }
}
