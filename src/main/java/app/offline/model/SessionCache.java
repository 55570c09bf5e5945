/*
 * Holds three session values in public fields; reset clears all of them to null.
 */
package app.offline.model;

public class SessionCache {

    public String accessToken;
    public String accessKey;
    public String sessionId;

    public SessionCache(){

    }

    public void reset() {
        accessToken = null;
        accessKey = null;
        sessionId = null;
    }

}
