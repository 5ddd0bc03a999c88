// Stand-in for the DockComm service's AIDL interface, which only the phone has.
package com.motorola.dockcomm;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IDockCommService extends IInterface {
    /** The connected dock's version: a lapdock has one, any other dock gives null. */
    String getDockVersion() throws RemoteException;

    abstract class Stub extends Binder implements IDockCommService {
        private static final String DESCRIPTOR = "com.motorola.dockcomm.IDockCommService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** Gives null for null, and for a binder that does not serve this interface. */
        public static IDockCommService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            // AIDL-generated stubs wrap a binder from another process in a proxy, but this stub
            // gives null for it.
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            return (iin instanceof IDockCommService) ? (IDockCommService) iin : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
