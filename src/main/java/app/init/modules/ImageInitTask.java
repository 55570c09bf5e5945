/*
 * Starts the secure core and the behaviour-event tracker, then connects tracking to
 * foreground/background changes. On each foreground the listener records the time and restores the
 * trace start position from SPUtil. It then starts heartbeats and sends a type-3 event. On each
 * background it saves the start position and stops heartbeats. It then sends a type-4 event with
 * the session duration and a type-6 usage-time copy, plus an extra exit event when the privacy
 * flag is off. attach also sends one exposure event (type 1) and one type-7 event after the
 * listener is registered. The listener shares the static foreground flag and the foregroundTime
 * field.
 */
package app.init.modules;

import android.app.Application;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.obdatix.common.http.CommonLoginInterceptor;
import com.obdatix.common.util.SPUtil;
import com.qtshe.qtracker.entity.EventEntity;

import app.client.lifecycle.ForegroundMonitor;
import app.client.lifecycle.TraceIdProvider;
import app.common.base.event.AppForegroundEvent;
import app.common.base.track.exposure.ExposureTracker;
import app.common.base.util.ChannelConfig;
import app.common.log.LogUtil;
import app.net.ApiFactory;
import app.common.startup.task.InitTask;
import eventbus.RxBus;
import app.kit.core.config.ConfigCenter;
import app.kit.core.secure.SecureCore;
import app.kit.trace.TraceHelper;

/**
 * 安全库、行为埋点初始化
 */

public class ImageInitTask extends InitTask {
    /**
     * Written only by the listener below: true on entering foreground, false on entering
     * background.
     */
    public static boolean foreground;
    /**
     * Epoch milliseconds of the latest foreground. While it is still 0, background events get
     * neither a duration nor a timestamp override.
     */
    public long foregroundTime = 0;

    public final static String appKey = "YOUR_APP_KEY";
    public final static String appSecret = "YOUR_APP_SECRET";

    @Override
    public void attach(Application context) {
        SecureCore.getInstance().init(context, false, appKey, appSecret);
        initEventTracker(context);
        EventEntity.COMMON_DISTINCT_FIELDS.put("defaultTownId", 1);
        ForegroundMonitor.init(context);
        ForegroundMonitor.get().addListener(new ForegroundMonitor.Listener() {
            @Override
            public void onBecameForeground() {
                // This is set before the try, so the time is recorded even when restoring the
                // start position throws.
                foregroundTime = System.currentTimeMillis();
                try {
                    foreground = true;
                    EventEntity startPosition = TraceHelper.getInstance().getBuilder().getStartPosition();
                    String startJson = SPUtil.getStartPosition(context);
                    EventEntity savedStartPosition = null;
                    if (!TextUtils.isEmpty(startJson)) {
                        savedStartPosition = JSON.parseObject(startJson, EventEntity.class);
                    }
                    // How the two positions are reconciled: if the tracker has none, it takes the
                    // saved one, which may be null when nothing was saved. If the tracker has one
                    // whose positionId differs from the saved one, the saved one replaces it. If
                    // the ids are equal, the tracker keeps its own.
                    if (startPosition == null) {
                        TraceHelper.getInstance().getBuilder().setStartPosition(savedStartPosition);
                    } else {
                        if (savedStartPosition != null && !savedStartPosition.getPositionId().equals(startPosition.getPositionId()))
                            TraceHelper.getInstance().getBuilder().setStartPosition(savedStartPosition);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(e.getMessage());
                }
                // This is outside the try, so heartbeats start and the foreground event is sent
                // even if restoring the position failed.
                TraceHelper.getInstance().startSendHeartBeats();
                EventEntity.EventBuider eventBuider = new EventEntity.EventBuider()
                        .setThreePositionId(1000L, 1001L, 1001L)
                        .setEventType(3);
                TraceHelper.getInstance().uploadEventNow(eventBuider.builder(false));
                // 应用从后台到前台
                RxBus.getInstance().post(new AppForegroundEvent());
            }

            @Override
            public void onBecameBackground() {
                try {
                    foreground = false;
                    EventEntity startPosition = TraceHelper.getInstance().getBuilder().getStartPosition();
                    if (startPosition != null) {
                        // Saved as JSON so that the next onBecameForeground can rebuild it with
                        // JSON.parseObject and compare positionIds.
                        SPUtil.setStartPosition(context, JSON.toJSONString(startPosition));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtil.d(e.getMessage());
                }
                TraceHelper.getInstance().stopSendHeartBeats();
                EventEntity.EventBuider eventBuider = new EventEntity.EventBuider()
                        .setThreePositionId(1000L, 1001L, 1001L)
                        .setEventType(4);
                EventEntity eventEntity = eventBuider.builder(false);
                // Example: foreground at 1,000,000 ms and background at 1,060,000 ms give a
                // duration of 60,000 and a timestamp of 1,000,000.
                if (foregroundTime > 0) {
                    long duration = System.currentTimeMillis() - foregroundTime;
                    eventEntity.setDuration(duration);
                    eventEntity.setTimestamp(foregroundTime);
                }
                TraceHelper.getInstance().uploadEventNow(eventEntity);
                // uploadEntity rewrites currentId, event type and timestamp on the entity it
                // receives, so it is handed the result of copyEvent() instead of eventEntity.
                uploadEntity(eventEntity.copyEvent());
                // The extra 1500/1001/1009 type-4 event is sent only when SPUtil.getPrivacy
                // returns false.
                if (!SPUtil.getPrivacy(context)) {
                    EventEntity.EventBuider exitBuider = new EventEntity.EventBuider()
                            .setThreePositionId(1500L, 1001L, 1009L)
                            .setEventType(4);
                    TraceHelper.getInstance().uploadEventNow(exitBuider.builder(false));
                }
            }
        });
        traceExposure();
        uploadAppExit();
    }

    /**
     * Passes the stored longitude and latitude to the tracker. Any exception is printed and
     * swallowed, so a bad stored value does not stop startup.
     */
    public void init(Application context) {
        try {
            TraceHelper.getInstance().setLonAndLat(SPUtil.getLongitude(context), SPUtil.getLatitude(context));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean needPermission() {
        return false;
    }

    @Override
    public int process() {
        return 1;
    }

    @Override
    public String tag() {
        return "ImageInit";
    }

    /**
     *  用户行为轨迹初始化，统一通用配置
     */
    public static void initEventTracker(Application context){
        TraceHelper.setTraceIdHelper(new TraceIdProvider());
        ApiFactory.NetworkConfig configuration = new ApiFactory.NetworkConfig()
                .baseUrl(ConfigCenter.getValue("UserHost", ChannelConfig.defaultUserHost))
                .timeout(30L)
                .isDebug(false)
                .addInterceptor(new CommonLoginInterceptor(context))
                .canProxy(SPUtil.canProxy(context))
                .isCache(SPUtil.getPrivacy(context))
                .cacheSize(20 * 1024 * 1024)
                .cacheInvalidSec(24 * 60 * 60);
        // Batching limits are passed as given: a minimum post size of 20, at most 50 events per
        // request, and a maximum wait of 5.
        TraceHelper.init(context, new TraceHelper.Config().setDHBuilder(configuration)
                .setMinPostEventSize(20)
                .setMaxOnceRequestEventCount(50)
                .setMaxWaitTime(5)
                .setHeartBeatsTime(30000L)
                .setSessionTimeout(7200000L)
                .setDebug(false)
                .setErrorListener(new TraceHelper.ErrorListener() {
                    @Override
                    public void onError(String msg, int code) {

                    }

                    @Override
                    public void onNextError(String msg, int code) {
                    }
                }));
    }

    /**
     * Sends one type-1 event carrying TraceHelper's current page id, with the same 1000/1001/1001
     * positions as the foreground and background events.
     */
    private void traceExposure() {
        ExposureTracker.traceExposureEvent(new EventEntity.EventBuider()
                .setThreePositionId(1000L, 1001L, 1001L)
                .setCurrentId(TraceHelper.getCurrentPageId())
                .setEventType(1)
                .builder(false));
    }

    /**
     * Turns the background event's copy into a type-6 event with currentId "applicationUsingTime".
     * The timestamp is set to the foreground start only if one was recorded.
     */
    private void uploadEntity(EventEntity entity) {
        entity.setCurrentId("applicationUsingTime");
        entity.setEventType(6);
        if (foregroundTime > 0) {
            entity.setTimestamp(foregroundTime);
        }
        TraceHelper.getInstance().uploadEventNow(entity);
    }

    /**
     * A type-7 event built with no position ids and sent once from attach.
     */
    private void uploadAppExit() {
        EventEntity entity = new EventEntity.EventBuider()
                .setEventType(7)
                .builder(false);
        TraceHelper.getInstance().uploadEventNow(entity);
    }
}
