/*
 * Client side of the device-id service bound by ZuiOaidHelper, read through binder calls.
 */
package com.valnolix.ads.common.oaid.interfaces;

import android.os.IBinder;
import android.os.Parcel;

public class ZuiOaidService implements OaidService {
    /**
     * Interface token written before each call, and the service's stub checks it.
     */
    private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
    private static final int CALL_GET_OAID = 1;
    private static final int CALL_IS_SUPPORT = 3;

    private final IBinder binder;

    public ZuiOaidService(IBinder binder) {
        this.binder = binder;
    }

    @Override
    public String getOaid() {
        // Gives the reply's string, or null when the call throws.
        return OaidService.transact(binder, DESCRIPTOR, CALL_GET_OAID, null, Parcel::readString);
    }

    @Override
    public boolean isSupported() {
        // Any nonzero reply means supported, and a failed call gives false.
        return OaidService.transact(binder, DESCRIPTOR, CALL_IS_SUPPORT, false, reply -> reply.readInt() != 0);
    }
}
