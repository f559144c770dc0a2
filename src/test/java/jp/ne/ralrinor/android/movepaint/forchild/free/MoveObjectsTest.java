package jp.ne.ralrinor.android.movepaint.forchild.free;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Creatures moving through Globals, tick by tick, as MySurfaceView's thread calls moves(). */
@RunWith(RobolectricTestRunner.class)
public class MoveObjectsTest {
	static final int W = 720, H = 1280;
	MoveObjects objs = new MoveObjects(RuntimeEnvironment.getApplication(), W, H);

	/** A line creature drawn as n points from x0, y0, 20 px apart to the right. */
	MoveObjects.MoveObject1 line(int x0, int y0, int n) {
		short[] x = new short[20], y = new short[20];
		for (int i = 0; i < n; i++) {
			x[i] = (short) (x0 + 20 * i);
			y[i] = (short) y0;
		}
		objs.makeObject((short) n, Color.RED, x, y);
		for (MoveObjects.MoveObject1 m : objs.mo) {
			if (m.isAlive && m.X2[0] == x0 && m.Y2[0] == y0) {
				return m;
			}
		}
		throw new AssertionError("no line creature");
	}

	void tap(int x, int y) {
		objs.makeObject((short) 1, 0, new short[] { (short) x }, new short[] { (short) y });
	}

	static double length(MoveObjects.MoveObject1 m) {
		double len = 0;
		for (int i = 1; i < m.length; i++) {
			len += Math.hypot(m.X[i] - m.X[i - 1], m.Y[i] - m.Y[i - 1]);
		}
		return len;
	}

	@Test
	public void lineCreatureCrawlsKeepingItsLengthOnScreen() throws Exception {
		MoveObjects.MoveObject1 m = line(300, 640, 10);
		Thread.sleep(510);
		for (int t = 0; t < 1000; t++) {
			objs.moves();
			for (int i = 0; i < m.length; i++) {
				assertTrue("on screen", m.X[i] >= 0 && m.X[i] <= W && m.Y[i] >= 0 && m.Y[i] <= H);
			}
			// A head turning back over its body leaves one segment short for a while.
			assertEquals(180, length(m), 25);
		}
		assertEquals(1000, m.mkCount);
		assertTrue("moved", m.X[0] != 300 || m.Y[0] != 640);
	}

	/** Ticks until a creature tapped at x, y has eaten up the food dropped at the centre. */
	int ticksToEatUp(boolean rich, int x, int y) throws Exception {
		objs = new MoveObjects(RuntimeEnvironment.getApplication(), W, H);
		tap(x, y);
		do {
			objs.EsaFlag = false;
			objs.esa((short) (W / 2), (short) (H / 2));
		} while (objs.EsaRich != rich);
		Thread.sleep(110);
		int t = 0;
		while (objs.esaZan[0] > 0 && t < 5000) {
			objs.moves();
			assertTrue(objs.esaZan[0] >= 0);
			t++;
		}
		assertEquals(0, objs.esaZan[0]);
		return t;
	}

	@Test
	public void creaturesGoToFoodAndEatItUpTheCakeAtHalfRate() throws Exception {
		int far = ticksToEatUp(false, 60, 60);
		int near = ticksToEatUp(false, W / 2, H / 2);
		int cake = ticksToEatUp(true, W / 2, H / 2);
		assertTrue(far > near);
		assertEquals(2 * near, cake, 2);
	}

	@Test
	public void afterShockEveryCreatureLeavesTheScreenAndFreesItsSlot() throws Exception {
		line(300, 640, 10);
		tap(100, 1200);
		Thread.sleep(510);
		objs.shockAll();
		for (int t = 0; t < 1000 && objs.getObjCount() > 0; t++) {
			objs.moves();
		}
		assertEquals(0, objs.getObjCount());
		tap(100, 100);
		assertTrue(objs.mo2[0].isAlive);
	}
}
