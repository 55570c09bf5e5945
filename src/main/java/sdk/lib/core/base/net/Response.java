/*
 * The status and body of a finished Request.
 */
package sdk.lib.core.base.net;

import java.nio.charset.StandardCharsets;

public class Response {
    private final int code;
    private final byte[] body;

    /**
     * The array is kept as passed and getBody returns that same array.
     */
    public Response(int code, byte[] body) {
        this.code = code;
        this.body = body;
    }

    public int getCode() {
        return code;
    }

    public byte[] getBody() {
        return body;
    }

    /**
     * Decodes as UTF-8 on every call, whatever charset the server declared.
     */
    public String getBodyString() {
        return new String(body, StandardCharsets.UTF_8);
    }
}
