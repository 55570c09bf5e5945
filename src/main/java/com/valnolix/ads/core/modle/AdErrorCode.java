/*
 * The ways an ad request or display can fail, each with its code and message.
 */
package com.valnolix.ads.core.modle;

public enum AdErrorCode {
    UNKNOWN(1000, "未知错误"),
    INIT_FAIL(1001, "SDK未初始化"),
    NET_ERROR(1002, "网络请求失败"),
    PARSE_ERROR(1003, "广告数据解析失败"),
    NO_FILL(1004, "无广告填充"),
    TIMEOUT(1005, "广告请求超时"),
    SLOT_INVALID(1006, "广告位类型不匹配"),
    RENDER_LESS_CONTAINER(1007, "广告容器为空"),
    RENDER_INVALID_CONTAINER(1008, "广告容器不可用");

    private final int code;
    private final String message;

    AdErrorCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
