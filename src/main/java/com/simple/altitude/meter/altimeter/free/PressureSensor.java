/*
 * Listens to the device's default pressure sensor and passes a thinned-out stream of readings to a
 * single PressureListener. The caller sets the listener, then calls start to register at normal
 * delay and stop to unregister. setListener must come first, because start and onSensorChanged
 * call the listener without a null check. start raises onUnavailable when the device has no
 * pressure sensor.
 */
package com.simple.altitude.meter.altimeter.free;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

public class PressureSensor implements SensorEventListener {
    /**
     * Counts events since the last report and is reset to 0 whenever a value is forwarded.
     */
    int count = 0;
    private PressureListener listener;
    private final Sensor pressureSensor;
    private final SensorManager sensorManager;

    public interface PressureListener {
        void onPressureChanged(float pressure);

        void onUnavailable();
    }

    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    public PressureSensor(Context context) {
        this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        this.pressureSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE);
    }

    public void start() {
        if (this.pressureSensor == null) {
            this.listener.onUnavailable();
        }
        this.sensorManager.registerListener(this, this.pressureSensor, SensorManager.SENSOR_DELAY_NORMAL);
    }

    public void stop() {
        this.sensorManager.unregisterListener(this);
    }

    // Reports only every eleventh reading
    public void onSensorChanged(SensorEvent sensorEvent) {
        this.count++;
        if (this.count > 10) {
            // values[0] of a pressure sensor is in hPa, which equals mbar, the unit the mbar
            // conversions expect.
            this.listener.onPressureChanged(sensorEvent.values[0]);
            this.count = 0;
        }
    }

    public void setListener(PressureListener pressureListener) {
        this.listener = pressureListener;
    }
}
