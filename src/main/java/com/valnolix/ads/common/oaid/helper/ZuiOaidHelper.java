/*
 * Requests an OAID by binding to a fixed device-id service class. Binding is asynchronous, so the
 * connection callback stores a ZuiOaidService wrapper in the service field, reports the id through
 * the callback fetchOaid kept, then releases the binding and clears the field.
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
     * The callback of the last fetchOaid call, answered by onServiceConnected.
     */
    public OaidCallback callback;
    /**
     * Written by onServiceConnected and cleared there once the binding is released.
     */
    public OaidService service;
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override // android.content.ServiceConnection
        public void onServiceDisconnected(ComponentName componentName) {
        }

        @Override // android.content.ServiceConnection
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            OaidService service = ZuiOaidHelper.this.service = new ZuiOaidService(iBinder);
            if (ZuiOaidHelper.this.callback != null) {
                ZuiOaidHelper.this.callback.onResult(service.getOaid(), service.isSupported());
            }
            ZuiOaidHelper.this.context.unbindService(this);
            ZuiOaidHelper.this.service = null;
        }
    };

    public ZuiOaidHelper(Context context) {
        this.context = context;
    }

    public void fetchOaid(OaidCallback oaidCallback) {
        Intent intent = new Intent();
        intent.setClassName("com.zui.deviceidservice", "com.zui.deviceidservice.DeviceidService");
        this.callback = oaidCallback;
        // No callback is made when binding fails; the service connects later, and
        // onServiceConnected answers then.
        if (this.context.bindService(intent, this.serviceConnection, Context.BIND_AUTO_CREATE) && this.service != null) {
            String oaid = this.service.getOaid();
            boolean isSupported = this.service.isSupported();
            if (oaidCallback != null) {
                oaidCallback.onResult(oaid, isSupported);
            }
        }
    }
}
