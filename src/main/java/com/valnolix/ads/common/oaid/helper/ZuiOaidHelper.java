/*
 * Requests an OAID by binding to a fixed device-id service class. The connection callback stores a
 * ZuiOaidService wrapper in the service field. fetchOaid reports through the callback only when
 * that field is already set at the moment it checks.
 */
package com.valnolix.ads.common.oaid.helper;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.valnolix.ads.common.oaid.interfaces.OaidService;
import com.valnolix.ads.common.oaid.interfaces.ZuiOaidService;

import sdk.lib.core.base.device.oaid.OaidManager.OaidCallback;

public class ZuiOaidHelper {
    public Context context;
    /**
     * Written by onServiceConnected; stays null until a connection has been delivered.
     */
    public OaidService service;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            ZuiOaidHelper.this.service = new ZuiOaidService(iBinder);
        }
    };

    public ZuiOaidHelper(Context context) {
        this.context = context;
    }

    public void fetchOaid(OaidCallback oaidCallback) {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        boolean bindService = this.context.bindService(intent, this.serviceConnection, 1);
        // No callback is made when binding fails or when no service has been stored yet.
        if (bindService && this.service != null) {
            String oaid = this.service.getOaid();
            boolean isSupported = this.service.isSupported();
            if (oaidCallback != null) {
                oaidCallback.onResult(oaid, isSupported);
            }
        }
    }
}
