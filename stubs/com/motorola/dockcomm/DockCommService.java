// Stand-in for the phone's DockComm service, which only the phone has.
package com.motorola.dockcomm;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** Reports the version of the dock that the run sets; null means no lapdock. */
public class DockCommService extends Service {
    private String mDockVersion;

    private final IDockCommService.Stub mBinder = new IDockCommService.Stub() {
        public String getDockVersion() {
            return mDockVersion;
        }
    };

    public void setDockVersion(String dockVersion) {
        mDockVersion = dockVersion;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }
}
