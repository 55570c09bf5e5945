/*
 * A bound device-id service as the OAID helpers read it.
 */
package com.valnolix.ads.common.oaid.interfaces;

public interface OaidService {
    String getOaid();

    boolean isSupported();
}
