/*
 * Reads an OAID from a system identity service by binding to it and wrapping the returned binder
 * in HuaweiOaidService. The connection callback hands the binder to fetchOaid through a one-slot
 * blocking queue. fetchOaid therefore waits until the service connects, then unbinds whatever the
 * outcome. The id goes to the callback together with whether a matching service is installed.
 */
package com.valnolix.ads.common.oaid.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.IBinder;

import com.valnolix.ads.common.oaid.interfaces.HuaweiOaidService;

import sdk.lib.core.base.device.oaid.OaidManager.OaidCallback;

import java.util.concurrent.LinkedBlockingQueue;

public class HuaweiOaidHelper {
    public Context context;
    /**
     * Capacity one: holds the binder from onServiceConnected until fetchOaid takes it.
     */
    public final LinkedBlockingQueue<IBinder> binderQueue = new LinkedBlockingQueue<>(1);
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            try {
                HuaweiOaidHelper.this.binderQueue.put(iBinder);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
        }
    };

    public HuaweiOaidHelper(Context context) {
        this.context = context;
    }

    /**
     * Must run off the thread that delivers service callbacks (the main thread by default),
     * because take() blocks until onServiceConnected puts the binder. When bindService returns
     * false, the callback is never called.
     */
    public void fetchOaid(OaidCallback oaidCallback) {
        try {
            this.context.getPackageManager().getPackageInfo("com.huawei.hwid", 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
        intent.setPackage("com.huawei.hwid");
        // BIND_AUTO_CREATE starts the service if it is not already running.
        if (this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE)) {
            try {
                // Blocks until the service connection delivers the binder.
                HuaweiOaidService huaweiOaidService = new HuaweiOaidService(this.binderQueue.take(), this.context);
                String oaid = huaweiOaidService.getOaid();
                boolean isSupported = isServiceAvailable();
                if (oaidCallback != null) {
                    oaidCallback.onResult(oaid, isSupported);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Unbinds whether the read succeeded or threw.
                this.context.unbindService(this.serviceConnection);
            }
        }
    }

    public boolean isServiceAvailable() {
        try {
            PackageManager packageManager = this.context.getPackageManager();
            packageManager.getPackageInfo("com.huawei.hwid", 0);
            Intent intent = new Intent("com.uodis.opendevice.OPENIDS_SERVICE");
            intent.setPackage("com.huawei.hwid");
            // True only when the package exists and some service answers the intent; any
            // exception gives false.
            return !packageManager.queryIntentServices(intent, 0).isEmpty();
        } catch (Exception ignored) {
            return false;
        }
    }
}
