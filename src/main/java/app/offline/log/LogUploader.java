/*
 * Uploads a ReportLog by copying its type, trace id and offline bean into a PayloadBean with a
 * fixed event type, then passing that bean to QPM's offline probe.
 */
package app.offline.log;

import com.obdatix.offline.info.ReportLog;
import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.PayloadBean;

public class LogUploader {

    public static void addLog(ReportLog log) {
        uploadToPayloadsSLS(log);
    }

    /**
     * 上报到sls
     */
    public static void uploadToPayloadsSLS(ReportLog reportLog) {
        // Any exception while building or probing is swallowed, so a failed upload never reaches
        // the code that logged.
        try {
            PayloadBean payloadBean = new PayloadBean();
            payloadBean.setEventType("17");
            payloadBean.setType(reportLog.getType());
            payloadBean.setTraceId(reportLog.getTraceId());
            payloadBean.setOfflineBean(reportLog.getOfflineBean());
            QPM.getOfflineProbe().probe(payloadBean);
        } catch (Exception e) {
            //ignore
        }
    }
}
