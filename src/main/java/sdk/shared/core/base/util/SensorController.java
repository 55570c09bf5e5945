/*
 * Listens to the accelerometer and reports each reading with its strength: the length of the
 * acceleration vector less gravity, in m/s^2.
 */
package sdk.shared.core.base.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.valnolix.ads.core.ValnoLixAdSdk;

public class SensorController {
    /**
     * Both fields hold what the latest register set up; unregister removes only that listener.
     */
    private SensorManager sensorManager;
    private SensorEventListener eventListener;

    public void register(final SensorCallback callback) {
        sensorManager = (SensorManager) ValnoLixAdSdk.getAppContext().getSystemService(Context.SENSOR_SERVICE);
        if (sensorManager == null) {
            return;
        }
        Sensor sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        eventListener = new SensorEventListener() {
            @Override
            public void onSensorChanged(SensorEvent event) {
                float x = event.values[0];
                float y = event.values[1];
                float z = event.values[2];
                // Strength is how far the acceleration length is from gravity. A phone at rest
                // reads near 0. A reading of (0, 0, 19.6) gives about 9.8, and a free-fall reading
                // of (0, 0, 0) also gives about 9.8, because of the absolute value.
                double value = Math.abs(Math.sqrt(x * x + y * y + z * z) - SensorManager.GRAVITY_EARTH);
                if (callback != null) {
                    callback.callback(value, x, y, z);
                }
            }

            @Override
            public void onAccuracyChanged(Sensor sensor, int accuracy) {
            }
        };
        sensorManager.registerListener(eventListener, sensor, SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Calling unregister before register or twice does nothing harmful. The listener reference is
     * cleared and the manager is kept.
     */
    public void unregister() {
        if (sensorManager != null && eventListener != null) {
            sensorManager.unregisterListener(eventListener);
        }
        eventListener = null;
    }

    public interface SensorCallback {
        void callback(double value, float x, float y, float z);
    }
}
