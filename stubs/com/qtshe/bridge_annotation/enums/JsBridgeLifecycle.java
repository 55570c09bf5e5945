// Stand-in for the bridge-annotation library: where a bridge handler lives.
package com.qtshe.bridge_annotation.enums;

public enum JsBridgeLifecycle {
    NORMAL, HOST, GLOBAL
}
