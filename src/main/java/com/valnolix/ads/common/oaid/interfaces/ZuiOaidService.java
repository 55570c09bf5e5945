/*
 * Client side of the device-id service bound by ZuiOaidHelper, read through binder calls.
 */
package com.valnolix.ads.common.oaid.interfaces;

import android.os.IBinder;
import android.os.Parcel;

public class ZuiOaidService implements OaidService {
    private static final String DESCRIPTOR = "com.zui.deviceidservice.IDeviceidInterface";
    private static final int CALL_GET_OAID = 1;
    private static final int CALL_IS_SUPPORT = 3;

    private final IBinder binder;

    public ZuiOaidService(IBinder binder) {
        this.binder = binder;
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

    @Override
    public boolean isSupported() {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(DESCRIPTOR);
            binder.transact(CALL_IS_SUPPORT, data, reply, 0);
            reply.readException();
            return reply.readInt() != 0;
        } catch (Exception e) {
            return false;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
