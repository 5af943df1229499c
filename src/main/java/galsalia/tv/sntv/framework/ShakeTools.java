/*
 * Detects shakes from the accelerometer and reports them to a single listener. A reading above 12
 * on any axis, when no shake is being handled, sets isShake, vibrates for 500 ms if enabled and
 * calls the listener. It then starts a thread that sleeps listerTime (1500 ms by default) and
 * clears the flag, so further shakes in that window are ignored. Callers must call
 * registerSensorListener to start detection and unregisterSensorListener to stop it.
 */
package galsalia.tv.sntv.framework;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Vibrator;

/**
 * 重力感應工具類
 *
 */
public class ShakeTools implements SensorEventListener {
    // 是否正在處理搖動、是否開啟震動
    private volatile boolean isShake = false;
    private boolean isVibrator = true;
    // 重力感應控制項
    private SensorManager mSensorManager;
    private Vibrator vibrator;

    /**
     * Optional; when null, a shake still vibrates and starts the debounce window but notifies no
     * one.
     */
    private OnShakeListener l;

    // 兩次搖動之間的間隔時間
    private int listerTime = 1500;

    public ShakeTools(Context context) {
        mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    public void setVibrator(boolean isVibrator) {
        this.isVibrator = isVibrator;
    }

    /**
     * Debounce window in milliseconds; the sleeping thread reads it when it runs.
     */
    public void setListenerTime(int time) {
        listerTime = time;
    }

    public void registerSensorListener() {
        mSensorManager
                .registerListener(this,
                        mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                        SensorManager.SENSOR_DELAY_GAME);
    }

    public void unregisterSensorListener() {
        mSensorManager.unregisterListener(this);
    }

    public void onSensorChanged(SensorEvent event) {
        int sensorType = event.sensor.getType();
        float[] values = event.values;
        if (sensorType == Sensor.TYPE_ACCELEROMETER) {

            // At rest, gravity gives about 9.8 on one axis, below 12; a jolt that pushes any axis
            // to, for example, 15 or -15 counts as a shake.
            if ((Math.abs(values[0]) > 12 || Math.abs(values[1]) > 12 || Math
                    .abs(values[2]) > 12) && !isShake) {
                // Set before the listener runs; isShake is volatile because the debounce thread
                // clears it from another thread.
                isShake = true;
                // 震動效果
                if (vibrator != null & isVibrator)
                    vibrator.vibrate(500);

                if (l != null)
                    l.OnShake();

                // Each accepted shake starts one thread that ends when it clears the flag.
                new Thread() {
                    @Override
                    public void run() {
                        try {
                            sleep(listerTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        isShake = false;
                    }
                }.start();

            }
        }
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public void setOnShakeListener(OnShakeListener l) {
        this.l = l;
    }

    public interface OnShakeListener {
        public void OnShake();
    }
}
