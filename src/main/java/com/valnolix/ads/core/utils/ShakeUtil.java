/*
 * Turns sensor readings into one shake event. registerSensor registers at most once until release
 * and takes its threshold from the ad's strategy. The callback fires the first time a reading
 * reaches that threshold, after which the threshold is raised and the sensor is unregistered. The
 * callback is suppressed while an activity whose class name contains the landing-page name is
 * alive. The clicked flag is only stored and read back for callers.
 */
package com.valnolix.ads.core.utils;

import android.app.Activity;

import com.valnolix.ads.core.ValnoLixLifeCycleCallback;
import com.valnolix.ads.core.modle.ValnoLixAd;

import sdk.shared.core.base.log.Logger;
import sdk.shared.core.base.util.SensorController;

import java.util.List;

/**
 * 摇一摇辅助类
 */
public class ShakeUtil {
    public volatile boolean hadRegister;
    public volatile boolean hadClicked;
    /**
     * As a threshold, MAX_VALUE means no reading triggers until a strategy sets a real value.
     */
    public double shakeSensitive = Integer.MAX_VALUE;

    public final SensorController sensorController = new SensorController();

    private boolean hadInLandingPage() {
        // Any alive activity whose simple class name contains the string counts, so subclasses
        // with that name fragment match too.
        List<Activity> activities = ValnoLixLifeCycleCallback.getAliveActivities();
        for (int i = 0; i < activities.size(); i++) {
            if (activities.get(i).getClass().getSimpleName().contains("ValnoLixWebActivity")) {
                return true;
            }
        }

        return false;
    }

    public boolean hadClicked() {
        return hadClicked;
    }

    public boolean hadRegister() {
        return hadRegister;
    }

    public void release() {
        // Unregisters only when registered; clearing the flag lets registerSensor run again.
        if (hadRegister) {
            sensorController.unregister();
            hadRegister = false;
        }
    }

    public void setClicked(boolean clicked) {
        hadClicked = clicked;
    }

    public void registerSensor(ValnoLixAd advert, final ShakeCallback listener) {
        // Repeat calls are ignored until release.
        if (hadRegister) {
            return;
        }
        hadRegister = true;

        // Without a strategy, the sensor still registers but the MAX_VALUE threshold never fires.
        if (advert != null && advert.getStrategy() != null) {
            shakeSensitive = advert.getStrategy().getShakeSensitiveValue();
        }
        sensorController.register(new SensorController.SensorCallback() {
            @Override
            public void callback(double value, float x, float y, float z) {
                if (value >= shakeSensitive) {
                    // Raising the threshold first stops any reading that arrives before
                    // unregistering takes effect from firing a second time.
                    shakeSensitive = Integer.MAX_VALUE;

                    if (sensorController != null) {
                        sensorController.unregister();
                    }

                    boolean inLandingPage = hadInLandingPage();

                    Logger.info("shake in landing page ? " + inLandingPage);
                    // The shake is used up even when suppressed: the threshold is raised and the
                    // sensor is unregistered, while hadRegister stays true until release.
                    if (listener != null && !inLandingPage) {
                        Logger.info("shake onAdvertClick");
                        listener.onShake(x, y, z);
                    }
                }
            }
        });
    }

    public interface ShakeCallback {
        void onShake(float x, float y, float z);
    }
}
