/*
 * Wraps each API answer in a code, a message, a success flag and the data.
 */
package com.obdatix.disciplehttp.response;

/** The envelope every API answer comes in. */
public class BaseResponse<T> {
    private int code;
    private String msg;
    private Boolean success;
    private T data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Boolean getSuccess() {
        // A missing success counts as false, so this never returns null.
        return success != null && success;
    }

    public T getData() {
        return data;
    }
}
