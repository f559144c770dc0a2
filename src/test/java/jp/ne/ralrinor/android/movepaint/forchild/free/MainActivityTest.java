/*
 * Drives MainActivity under Robolectric with ShadowBitmapSurfaceView, so the view's thread draws
 * into a Bitmap whose pixel at 5, 5 shows the background. start adds a shadow accelerometer,
 * builds the Activity through onResume, shows the surface and waits for the first white frame;
 * stop destroys the surface after each test. Helpers build touch events with chosen pointer ids,
 * strokes, sensor events and lookups into the view's creature arrays, and the tests check
 * creatures, food, sounds and the screen.
 */
package jp.ne.ralrinor.android.movepaint.forchild.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;

import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSoundPool;

/** The jobs as a child does them: the Activity with its view, its own thread drawing on a 720x1280 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowBitmapSurfaceView.class, qualifiers = "w720dp-h1280dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {
	// The sound of each line kind, as MySurfaceView.Resume loads them.
	static final int[] KIND_SOUNDS = { R.raw.eeen, R.raw.fuun, R.raw.gobogobo, R.raw.hohoho, R.raw.kyaaa,
			R.raw.pipinin, R.raw.piyon, R.raw.puruhaha };

	ActivityController<MainActivity> controller;
	MainActivity activity;
	MySurfaceView view;
	ShadowBitmapSurfaceView display;
	SensorManager sensors;
	Sensor accelerometer;
	long downTime;

	@Before
	public void start() throws InterruptedException {
		sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
		accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		// The sensor must exist before setup, since onResume asks getDefaultSensor for it when
		// registering.
		shadowOf(sensors).addSensor(accelerometer);
		controller = Robolectric.buildActivity(MainActivity.class).setup();
		activity = controller.get();
		view = activity.view;
		display = Shadow.extract(view);
		display.show();
		// Waits for the view's thread to paint the first frame.
		waitFor("first frame", () -> display.screen.getPixel(5, 5) == Color.WHITE);
	}

	@After
	public void stop() {
		display.hide();
	}

	/** Sends one touch event, with a finger of each id at the next x, y pair. */
	void touch(int action, int[] ids, int... xy) {
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[ids.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[ids.length];
		for (int i = 0; i < ids.length; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = ids[i];
			props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// downTime is kept from the last ACTION_DOWN, so every event of one gesture carries the
		// same down time.
		long now = SystemClock.uptimeMillis();
		if (action == MotionEvent.ACTION_DOWN) {
			downTime = now;
		}
		// After the coords come metaState 0, buttonState 0, x and y precision 1, deviceId 0,
		// edgeFlags 0, a touchscreen source and flags 0.
		MotionEvent event = MotionEvent.obtain(downTime, now, action, ids.length, props, coords, 0, 0, 1, 1, 0, 0,
				InputDevice.SOURCE_TOUCHSCREEN, 0);
		view.dispatchTouchEvent(event);
		event.recycle();
	}

	/** One finger from x0, y0 to x1, y1 in n points, held heldMs before it lifts. */
	void stroke(int x0, int y0, int x1, int y1, int n, long heldMs) throws InterruptedException {
		int[] one = { 0 };
		touch(MotionEvent.ACTION_DOWN, one, x0, y0);
		for (int i = 1; i < n; i++) {
			// Integer steps that end exactly at x1, y1: from 100 to 400 in 8 points, point i is at
			// 100 + 300 * i / 7, so point 7 is 400. With n 1 the loop never runs and the stroke is
			// a tap.
			touch(MotionEvent.ACTION_MOVE, one, x0 + (x1 - x0) * i / (n - 1), y0 + (y1 - y0) * i / (n - 1));
		}
		// A long heldMs turns the stroke into a long press.
		Thread.sleep(heldMs);
		touch(MotionEvent.ACTION_UP, one, x1, y1);
	}

	void shake(float x, float y, float z) {
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] { x, y, z }).build());
	}

	ShadowSoundPool sounds() {
		return shadowOf(view.soundpool);
	}

	MoveObjects.MoveObject1 lineCreature() {
		for (MoveObjects.MoveObject1 m : view.mobjs.mo) {
			if (m.isAlive) {
				return m;
			}
		}
		throw new AssertionError("no line creature");
	}

	static void waitFor(String what, BooleanSupplier done) throws InterruptedException {
		// Polls every 10 ms, at most 500 times or about 5 s, then asserts once more so the message
		// names what never happened.
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
		}
		assertTrue(what, done.getAsBoolean());
	}

	@Test
	public void strokeMakesLineCreatureThatPlaysItsKindsSound() throws Exception {
		stroke(100, 300, 400, 300, 8, 0);
		MoveObjects.MoveObject1 m = lineCreature();
		assertEquals(8, m.length);
		assertEquals(400, m.X2[7]);
		// The sound is looked up by the creature's randomly chosen kind.
		assertTrue(sounds().wasResourcePlayed(KIND_SOUNDS[m.type]));
		assertEquals(1, view.mobjs.getObjCount());
	}

	@Test
	public void tapMakesPictureCreatureWithLaugh() throws Exception {
		stroke(200, 500, 200, 500, 1, 0);
		assertTrue(view.mobjs.mo2[0].isAlive);
		assertEquals(200, view.mobjs.mo2[0].X);
		assertTrue(sounds().wasResourcePlayed(R.raw.ten_laugh03));
	}

	@Test
	public void longPressThatStaysPutDropsFood() throws Exception {
		// The finger moves only 3 by 2 px and is held 1.2 s, so food is dropped and no creature
		// made.
		stroke(300, 600, 303, 602, 4, 1200);
		assertTrue(view.mobjs.EsaFlag);
		assertEquals(0, view.mobjs.getObjCount());
	}

	@Test
	public void slowDiagonalStrokeMakesCreatureNotFood() throws Exception {
		// The same hold but moving 200 px each way, so a creature is made instead of food.
		stroke(400, 200, 200, 400, 6, 1200);
		assertFalse(view.mobjs.EsaFlag);
		assertEquals(1, view.mobjs.getObjCount());
	}

	@Test
	public void threeFingersLiftedInTurnEachMakeTheirOwnCreature() {
		touch(MotionEvent.ACTION_DOWN, new int[] { 0 }, 100, 100);
		// POINTER_DOWN carries the new pointer's index shifted by ACTION_POINTER_INDEX_SHIFT;
		// index 1 here is id 1.
		touch(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, new int[] { 0, 1 },
				100, 100, 300, 100);
		int[] all = { 0, 1, 2 };
		touch(MotionEvent.ACTION_POINTER_DOWN | 2 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, all, 100, 100, 300, 100,
				500, 100);
		for (int y = 150; y <= 300; y += 50) {
			touch(MotionEvent.ACTION_MOVE, all, 100, y, 300, y, 500, y);
		}
		// Index 0, id 0, lifts first; the next event lists ids 1 and 2, so index 1 lifts id 2, and
		// the final UP lifts id 1.
		touch(MotionEvent.ACTION_POINTER_UP, all, 100, 300, 300, 300, 500, 300);
		touch(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, new int[] { 1, 2 },
				300, 300, 500, 300);
		touch(MotionEvent.ACTION_UP, new int[] { 1 }, 300, 300);
		Set<Short> starts = new HashSet<>();
		for (MoveObjects.MoveObject1 m : view.mobjs.mo) {
			if (m.isAlive) {
				starts.add(m.X2[0]);
			}
		}
		// One creature per finger, each starting at its own x.
		assertEquals(Set.of((short) 100, (short) 300, (short) 500), starts);
	}

	@Test
	public void shakeKnocksCreaturesAwayAndWithNoneChangesBackground() throws Exception {
		// A magnitude of exactly gravity stays below the shake threshold.
		shake(0, 0, SensorManager.GRAVITY_EARTH);
		assertFalse("at rest", sounds().wasResourcePlayed(R.raw.bg_buri02));
		stroke(360, 640, 360, 640, 1, 0);

		// 25 passes the threshold, and with a creature on screen the shake knocks it away rather
		// than changing the background.
		shake(0, 25, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.bg_kyaa01));
		assertFalse(sounds().wasResourcePlayed(R.raw.bg_buri02));
		waitFor("creatures gone", () -> view.mobjs.getObjCount() == 0);
		assertEquals(Color.WHITE, display.screen.getPixel(5, 5));

		// With no creatures left, a shake changes the background and plays its own sound.
		shake(0, 25, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.bg_buri02));
		waitFor("new background", () -> display.screen.getPixel(5, 5) != Color.WHITE);
	}

	@Test
	public void backKeyStopsCreaturesAndTouchThenDropsFoodAndResumes() throws Exception {
		stroke(100, 300, 400, 300, 8, 0);
		MoveObjects.MoveObject1 m = lineCreature();
		// Gives the view's thread time to start moving the creature.
		Thread.sleep(600);
		// true shows that onKeyDown consumed the back key.
		assertTrue(activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertFalse(activity.isFinishing());
		// Waits for a tick in flight to finish, then records the head; 200 ms is about ten 20 ms
		// ticks, during which it must not move.
		Thread.sleep(50);
		int x = m.X[0], y = m.Y[0];
		Thread.sleep(200);
		assertEquals(x, m.X[0]);
		assertEquals(y, m.Y[0]);

		// While paused, a tap drops food instead of making a creature, and that restarts the
		// movement.
		stroke(600, 1000, 600, 1000, 1, 0);
		assertTrue(view.mobjs.EsaFlag);
		assertEquals(1, view.mobjs.getObjCount());
		waitFor("moving again", () -> m.X[0] != x || m.Y[0] != y);
	}

	@Test
	public void pauseReleasesSoundsAndStopsCreaturesResumeLoadsThemAgain() throws Exception {
		stroke(100, 300, 400, 300, 8, 0);
		MoveObjects.MoveObject1 m = lineCreature();
		Thread.sleep(600);
		Object before = view.soundpool;
		// Pausing must unregister the sensor listener as well as stopping the creatures.
		controller.pause();
		assertFalse(shadowOf(sensors).hasListener(activity));
		Thread.sleep(50);
		int x = m.X[0], y = m.Y[0];
		Thread.sleep(200);
		assertEquals(x, m.X[0]);
		assertEquals(y, m.Y[0]);

		controller.resume();
		// Resume loads the sounds into a new SoundPool instead of reusing the old one.
		assertNotSame(before, view.soundpool);
		assertTrue(shadowOf(sensors).hasListener(activity));
		stroke(200, 500, 200, 500, 1, 0);
		assertTrue(sounds().wasResourcePlayed(R.raw.ten_laugh03));
		waitFor("moving again", () -> m.X[0] != x || m.Y[0] != y);
	}
}
