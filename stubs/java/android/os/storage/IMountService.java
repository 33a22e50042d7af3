// Stand-in for the old platform mount service interface android.os.storage.IMountService, which
// SDK 35 no longer has. The service behind the "mount" binder no longer answers these old calls,
// so they throw NoSuchMethodError and VolumeManager takes its StorageManager path.
package android.os.storage;

import android.os.IBinder;
import android.os.RemoteException;

public interface IMountService {

    StorageVolume[] getVolumeList() throws RemoteException;

    String getVolumeState(String mountPoint) throws RemoteException;

    abstract class Stub implements IMountService {

        public static IMountService asInterface(IBinder binder) {
            return new IMountService() {
                @Override
                public StorageVolume[] getVolumeList() {
                    throw new NoSuchMethodError("IMountService.getVolumeList");
                }

                @Override
                public String getVolumeState(String mountPoint) {
                    throw new NoSuchMethodError("IMountService.getVolumeState");
                }
            };
        }
    }
}
