/*
 * The connection kinds NetworkMonitor tells apart.
 */
package com.valnolix.ads.common.net.monitor;

public enum NetworkType {
    NotReachable,
    Wifi,
    TwoG,
    ThreeG,
    FourG
}
