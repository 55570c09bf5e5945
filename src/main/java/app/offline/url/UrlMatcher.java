package app.offline.url;

/**
 * url匹配器. 用来匹配url是否生效,url是否有效
 */
public interface UrlMatcher {
    /**
     * url匹配
     *
     * @return 离线地址
     */
    String matching(String bis, String url);
}
