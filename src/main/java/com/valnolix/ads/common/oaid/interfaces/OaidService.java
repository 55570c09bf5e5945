/*
 * A bound device-id service as the OAID helpers read it.
 */
package com.valnolix.ads.common.oaid.interfaces;

import android.os.IBinder;
import android.os.Parcel;

import java.util.function.Function;

public interface OaidService {
    String getOaid();

    boolean isSupported();

    /**
     * One binder call on the service's interface: its reply is read by read, and failed is
     * returned when the call throws.
     */
    static <T> T transact(IBinder binder, String descriptor, int code, T failed, Function<Parcel, T> read) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(descriptor);
            binder.transact(code, data, reply, 0);
            reply.readException();
            return read.apply(reply);
        } catch (Exception e) {
            return failed;
        } finally {
            reply.recycle();
            data.recycle();
        }
    }
}
