package app.offline.flow;

/** Timing and result of a flow's unzip step, for its report. */
public class FlowParams {
    private long unzipStart;
    private long unzipTime;
    public boolean unzipSuccess;
    public String unzipMsg;

    public void unZipStart() {
        unzipStart = System.currentTimeMillis();
    }

    public void unZipEnd(boolean success, String msg) {
        unzipTime = System.currentTimeMillis() - unzipStart;
        unzipSuccess = success;
        unzipMsg = msg;
    }

    public long getUnzipTime() {
        return unzipTime;
    }
}
