/*
 * An ad failure as the listeners receive it: a code and a message.
 */
package com.valnolix.ads.core.modle;

/**
 * Instances are made only through Builder; fromAdErrorCode copies both fields, e.g. NET_ERROR
 * gives code 1002.
 */
public class AdError {
    private final int code;
    private final String message;

    private AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static class Builder {
        private int code;
        private String message;

        /**
         * Calling it again replaces both fields.
         */
        public Builder fromAdErrorCode(AdErrorCode errorCode) {
            this.code = errorCode.getCode();
            this.message = errorCode.getMessage();
            return this;
        }

        /**
         * Without fromAdErrorCode the error has code 0 and a null message.
         */
        public AdError build() {
            return new AdError(code, message);
        }
    }
}
