/*
 * Client side of the open device identifier service bound by HuaweiOaidHelper: reads the OAID
 * through binder calls on the interface it names.
 */
package com.valnolix.ads.common.oaid.interfaces;

import android.content.Context;
import android.os.IBinder;
import android.os.Parcel;

public class HuaweiOaidService implements OaidService {
    private static final String DESCRIPTOR = "com.uodis.opendevice.aidl.OpenDeviceIdentifierService";
    private static final int CALL_GET_OAID = 1;
    private static final int CALL_IS_LIMITED = 2;

    private final IBinder binder;
    private final Context context;

    public HuaweiOaidService(IBinder binder, Context context) {
        this.binder = binder;
        this.context = context;
    }

    @Override
    public String getOaid() {
        return OaidService.transact(binder, DESCRIPTOR, CALL_GET_OAID, null, Parcel::readString);
    }

    /**
     * Supported while the user has not limited ad tracking.
     */
    @Override
    public boolean isSupported() {
        return OaidService.transact(binder, DESCRIPTOR, CALL_IS_LIMITED, false, reply -> reply.readInt() == 0);
    }
}
