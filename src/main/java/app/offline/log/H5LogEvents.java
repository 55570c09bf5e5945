/*
 * String constants for the offline H5 logs: report types and fixed event names. Only H5_LOG_TYPE
 * is read by the code in these files. The default logger in H5Logger and LogFacade.newLog() stamp
 * it on general log reports, so all of those lines share one report type.
 */
package app.offline.log;

/**
 * Description: h5 日志定义
 */
public class H5LogEvents {
    public static final String H5_LOG_TYPE = "H5Log";
    public static final String DOWNLOAD_SUCCESS = "DownloadSuccess";
    public static final String DOWNLOAD_FAILURE = "DownloadFailure";

    public static final String UNZIP_SUCCESS = "UnzipSuccess";
    public static final String UNZIP_FAILURE = "UnzipFailure";

    public static final String H5_LOAD_SUCESS = "H5LoadSucess";
    public static final String H5_LOAD_FAILURE = "H5LoadFailure";

    public static final String FIRST_REQUEST_START = "FirstRequestStart";
    public static final String FIRST_REQUEST_END = "FirstRequestEnd";
    public static final String RENDER_PROCESS_GONE = "RenderProcessGone";
    public static final String DOM_LOADING = "DomLoading";
    public static final String DOM_COMPLETE = "DomComplete";
    public static final String WHITE_SCREEN = "WhiteScreen";
    public static final String PAGE_START = "PageStart";

    public static final String LOCAL_NETWORK_DATA_SUCCESS = "RequestLocalNetworkDataSuccess";
    public static final String LOCAL_NETWORK_DATA_DURATION = "RequestLocalNetworkDataDuration";
    public static final String LOCAL_NETWORK_DATA_LOG = "RequestLocalNetworkDataLog";

    public static final String OFFLINE_FILE_LOG = "OfflineFileLog";
    public static final String OFFLINE_FILE_INFO = "OfflineFileInfo";
    public static final String PRE_FETCH_START="PreFetchStart";
}
