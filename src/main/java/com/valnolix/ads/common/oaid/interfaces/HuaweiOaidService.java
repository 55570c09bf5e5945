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
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(CALL_GET_OAID, data, reply, 0);
            reply.readException();
            return reply.readString();
        } catch (Exception e) {
            return null;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    /**
     * Supported while the user has not limited ad tracking.
     */
    @Override
    public boolean isSupported() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(CALL_IS_LIMITED, data, reply, 0);
            reply.readException();
            return reply.readInt() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
