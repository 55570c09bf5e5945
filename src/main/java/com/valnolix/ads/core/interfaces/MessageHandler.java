/*
 * Handles the handler messages of one code.
 */
package com.valnolix.ads.core.interfaces;

import android.os.Message;

public interface MessageHandler {
    void handle(Message msg);
}
