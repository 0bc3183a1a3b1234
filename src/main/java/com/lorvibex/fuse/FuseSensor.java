package com.lorvibex.fuse;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Keeps the latest accelerometer reading for the engine while the activity runs.
 */
public class FuseSensor implements SensorEventListener {

	private final SensorManager mManager;

	/** x, y and z of the latest reading; the engine reads them. */
	final float[] mValues = new float[3];

	public FuseSensor( Context context ) {

		mManager = (SensorManager) context.getSystemService( Context.SENSOR_SERVICE );
	}

	public void onResume() {

		Sensor accelerometer = mManager.getDefaultSensor( Sensor.TYPE_ACCELEROMETER );
		if ( accelerometer != null )
			mManager.registerListener( this, accelerometer, SensorManager.SENSOR_DELAY_GAME );
	}

	public void onPause() {

		mManager.unregisterListener( this );
	}

	public void onSensorChanged( SensorEvent event ) {

		synchronized ( mValues ) {
			System.arraycopy( event.values, 0, mValues, 0, mValues.length );
		}
	}

	public void onAccuracyChanged( Sensor sensor, int accuracy ) {
	}
}
