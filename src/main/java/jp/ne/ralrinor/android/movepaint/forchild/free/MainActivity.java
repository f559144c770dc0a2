/*
 * Hosts a MySurfaceView as the whole content and ties it to the Activity lifecycle. onResume
 * starts the view and then registers for accelerometer readings at game rate; onPause unregisters
 * before pausing the view. Each reading whose magnitude passes the shake threshold calls the
 * view's shock, and the back key pauses the creatures instead of closing the Activity.
 */
package jp.ne.ralrinor.android.movepaint.forchild.free;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.view.KeyEvent;

/** The launcher: a MySurfaceView, full screen by the manifest's theme, shaken by the accelerometer and paused by the back key. */
public class MainActivity extends Activity implements SensorEventListener {
	// A shake: acceleration well above gravity alone.
	static final float SHAKE = SensorManager.GRAVITY_EARTH * 1.8f;

	MySurfaceView view;
	private SensorManager sensorManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		view = new MySurfaceView(this);
		setContentView(view);
		sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		view.Resume();
		sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
				SensorManager.SENSOR_DELAY_GAME);
	}

	@Override
	protected void onPause() {
		sensorManager.unregisterListener(this);
		view.Pause();
		super.onPause();
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] a = event.values;
		// At rest the magnitude is about gravity, 9.81, under the threshold of about 17.7, so only
		// a shake passes.
		if (Math.sqrt(a[0] * a[0] + a[1] * a[1] + a[2] * a[2]) > SHAKE) {
			view.shock();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			view.MoveObjePause();
			// Returning true consumes the key, so the Activity is not finished.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
