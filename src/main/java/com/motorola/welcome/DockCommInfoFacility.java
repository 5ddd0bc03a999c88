/*
 * Binds to a dock communication service when constructed and reports through it whether a dock is
 * attached. The ServiceConnection callbacks set or clear the service handle asynchronously, so
 * isReady stays false until the bind completes. Callers should check isReady before relying on
 * isLapdockConnected, and call destroyInstance when done to release the binding.
 */
package com.motorola.welcome;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Slog;

import com.motorola.dockcomm.IDockCommService;

public class DockCommInfoFacility {
    /**
     * Null until onServiceConnected runs and again after the service disconnects.
     */
    private IDockCommService mDockCommService;
    private Context mContext;

    private ServiceConnection mServiceConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName className) {
            mDockCommService = null;
        }

        public void onServiceConnected(ComponentName className, IBinder service) {
            mDockCommService = IDockCommService.Stub.asInterface(service);
        }
    };

    public DockCommInfoFacility(Context context) {
        Intent dockCommServiceIntent = new Intent();
        mContext = context;
        dockCommServiceIntent.setClassName(
                "com.motorola.dockcomm", "com.motorola.dockcomm.DockCommService");
        // BIND_AUTO_CREATE starts the service if it is not running; the binding lasts until
        // destroyInstance unbinds it.
        mContext.bindService(dockCommServiceIntent, mServiceConnection, Context.BIND_AUTO_CREATE);
    }

    public void destroyInstance() {
        if ((mContext != null) && (mServiceConnection != null)) {
            mContext.unbindService(mServiceConnection);
        }
    }

    /**
     * Any non-null dock version counts as connected; the result is false while the service is
     * unbound or when the remote call throws.
     */
    public boolean isLapdockConnected() {
        String dockVersionString = null;
        if (isReady()) {
            try {
                dockVersionString = mDockCommService.getDockVersion();
            } catch (Exception e) {
                Slog.e("WelcomeWebtop.DockCommInfoFacility", "No DockComm service available.");
            }
        }
        return dockVersionString != null;
    }

    public boolean isReady() {
        return (mDockCommService != null);
    }
}
