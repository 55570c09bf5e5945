/*
 * Unchecked exception that carries a message together with its underlying cause.
 */
package com.valnolix.ads.common.json;

public class JsonException extends RuntimeException {
    public JsonException(String message, Throwable cause) {
        super(message, cause);
    }
}
