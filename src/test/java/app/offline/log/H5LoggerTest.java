/*
 * Checks how LogFacade calls are routed. With the app started, an info line becomes one probe
 * record and a debug line becomes none. Without a debug sink, an error is buffered only while
 * OfflineConfig is in debug mode; once a sink is set, lines go to the sink instead of the buffer.
 * The sink, the buffer and the debug flag are shared, so they are reset after every test.
 */
package app.offline.log;

import com.qtshe.mobile.qpm.QPM;
import com.qtshe.mobile.qpm.bean.PayloadBean;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.jsbridge.log.JsBridgeHost;
import app.offline.OfflineConfig;
import app.offline.OfflineTestApp;

import static org.junit.Assert.*;

@RunWith(RobolectricTestRunner.class)
public class H5LoggerTest {

    @After
    public void reset() {
        H5Logger.debugLogger = null;
        H5Logger.resetTempLogs();
        OfflineConfig.getInstance().setDebug(false);
    }

    @Test
    public void logLineReachesUploader() throws Exception {
        OfflineTestApp.start();
        List<PayloadBean> records = QPM.getOfflineProbe().getRecords();
        int before = records.size();
        LogFacade.logInfo("Page", "opened home");
        // An info line adds exactly one record, with event type "17", the H5 log type, and level
        // 2.
        assertEquals(before + 1, records.size());
        PayloadBean bean = records.get(before);
        assertEquals("17", bean.getEventType());
        assertEquals(H5LogEvents.H5_LOG_TYPE, bean.getType());
        Map<?, ?> fields = (Map<?, ?>) bean.getOfflineBean();
        assertEquals("opened home", fields.get("msg"));
        assertEquals(2, fields.get("level"));

        // A debug line adds no record.
        LogFacade.logDebug("Page", "local only");
        assertEquals(before + 1, records.size());
    }

    @Test
    public void printsGoToDebugSinkElseBufferOnlyInDebugMode() {
        LogFacade.logError("T", "dropped");
        // With debug mode off, the error is not kept; the buffer may not exist yet, so null counts
        // as empty.
        assertTrue(H5Logger.getTempLogs() == null || H5Logger.getTempLogs().isEmpty());

        OfflineConfig.getInstance().setDebug(true);
        LogFacade.logError("T", "kept");
        assertEquals("kept", H5Logger.getTempLogs().get(0).getLog());
        // An error is buffered with level 0.
        assertEquals(0, H5Logger.getTempLogs().get(0).getLevel());

        List<String> sink = new ArrayList<>();
        LogSink logger = new LogSink() {
            public void d(String tag, String msg) { sink.add(msg); }
            public void e(String tag, String msg) { sink.add(msg); }
            public void i(String tag, String msg) { sink.add(tag + ":" + msg); }
            public void e(String tag, Throwable t) { sink.add(t.getMessage()); }
        };
        H5Logger.setDebugLogger(logger);
        // Setting the debug sink also makes it the logger that OfflineConfig hands out.
        assertSame(logger, OfflineConfig.getInstance().getLogger());
        JsBridgeHost.report(0, "bridge failed");
        LogFacade.logDebug("T", "debug line");
        assertEquals(2, sink.size());
        // The "tag:msg" form shows that the bridge report reached i() with the JSBridgeLog tag;
        // the debug line below also reached i().
        assertEquals("JSBridgeLog:bridge failed", sink.get(0));
        assertEquals("T:debug line", sink.get(1));
        // The buffer still holds only the earlier "kept" entry, so lines sent to the sink were not
        // buffered.
        assertEquals(1, H5Logger.getTempLogs().size());
    }
}
