package jp.ne.ralrinor.android.movepaint.forchild.free;

import java.util.Random;

import android.graphics.Color;
import android.graphics.Rect;

/**
 * Shared helpers of MySurfaceView and MoveObjects: the random looks of new creatures and one
 * 20 ms tick of their movement. Headings are degrees, 0 pointing right and growing clockwise on
 * screen; speeds are pixels per tick.
 */
public class Globals {
	public static Random rand = new Random();

	// Per kind: line kinds 0 to 7, picture kinds 0 to 13.
	private static final float[] LINE_SPEED = { 3, 2, 2, 3, 2, 4, 3, 4 };
	private static final float[] PICTURE_SPEED = { 2, 2, 2, 1, 3, 3, 4, 2, 2, 2, 2, 2, 2, 2 };
	private static final short[] PICTURE_SIZE = { 40, 40, 40, 35, 45, 35, 50, 40, 45, 45, 45, 50, 50, 50 };
	private static final int EAT = 2;

	public static void Log(String msg) {
		android.util.Log.d("MoveObjects", msg);
	}

	public static int MakeRandomColor() {
		return Color.HSVToColor(new float[] { rand.nextInt(360), 1f, 0.9f });
	}

	/** The opposite colour: another hue for vivid colours, dark against light. */
	public static int MakeRandomColor2(int col) {
		return (col & 0xff000000) | (~col & 0x00ffffff);
	}

	public static int getBackColor() {
		return Color.HSVToColor(new float[] { rand.nextInt(360), 0.15f, 1f });
	}

	public static short MakeRandomObjType() {
		return (short) rand.nextInt(8);
	}

	public static short MakeEyeType() {
		return (short) rand.nextInt(5);
	}

	/** A circle radius for the dot kinds 0, 4 and 6, a stroke width for the line kinds. */
	public static short MakeRandomSize(short type) {
		if (type == 0 || type == 4 || type == 6) {
			return (short) (6 + rand.nextInt(7));
		}
		return (short) (12 + rand.nextInt(13));
	}

	public static void MakeRandomVec(float[] vec, short type) {
		vec[0] = rand.nextInt(360);
		vec[1] = LINE_SPEED[type] + rand.nextFloat();
	}

	public static short MakeRandomObjType2() {
		return (short) rand.nextInt(14);
	}

	public static short MakeRandomSize2(short type) {
		return (short) (PICTURE_SIZE[type] + rand.nextInt(11));
	}

	public static void MakeRandomVec2(float[] vec, short type) {
		vec[0] = rand.nextInt(360);
		vec[1] = PICTURE_SPEED[type] + rand.nextFloat();
	}

	/** One tick of a line creature: the head moves, the other points follow at most their drawn distances behind. */
	public static void MoveAll(MoveObjects.MoveObject1 m, int W, int H, boolean EsaFlag, Rect esaDst, int[] esaZan, boolean EsaRich) {
		m.mkCount++;
		int[] head = new int[2];
		moveHead(m.Vec, m.Bound, m.X[0], m.Y[0], 0, W, H, EsaFlag, esaDst, esaZan, EsaRich, head);
		m.X[0] = (short) head[0];
		m.Y[0] = (short) head[1];
		boolean off = isOff(m.X[0], m.Y[0], 0, W, H);
		for (int i = 1; i < m.length; i++) {
			// A point is pulled along once the point before is farther than drawn, never pushed, so
			// it stays between places on the path and the head can turn back over its body.
			double dx = m.X[i] - m.X[i - 1], dy = m.Y[i] - m.Y[i - 1];
			double now = Math.hypot(dx, dy);
			double drawn = Math.hypot(m.X2[i] - m.X2[i - 1], m.Y2[i] - m.Y2[i - 1]);
			if (now > drawn) {
				m.X[i] = (short) Math.round(m.X[i - 1] + dx * drawn / now);
				m.Y[i] = (short) Math.round(m.Y[i - 1] + dy * drawn / now);
			}
			off &= isOff(m.X[i], m.Y[i], 0, W, H);
		}
		if (m.Bound == 3 && off) {
			m.isAlive = false;
		}
	}

	/** One tick of a picture creature, whose square of side 2*Size is centred on X, Y. */
	public static void MoveAll2(MoveObjects.MoveObject2 m, int W, int H, boolean EsaFlag, Rect esaDst, int[] esaZan, boolean EsaRich) {
		m.mkCount++;
		int[] head = new int[2];
		boolean eating = moveHead(m.Vec, m.Bound, m.X, m.Y, m.Size, W, H, EsaFlag, esaDst, esaZan, EsaRich, head);
		m.X = (short) head[0];
		m.Y = (short) head[1];
		// wk picks the frame that draws() shows.
		if (m.type == 3 || m.type == 4) {
			m.wk = (short) (eating ? 1 : 0);
		} else if (m.type == 7) {
			m.wk = (short) (m.mkCount / 5 % 8);
		} else if (m.type >= 8) {
			m.wk = (short) (m.mkCount / 5 % 3);
		}
		if (m.Bound == 3 && isOff(m.X, m.Y, m.Size, W, H)) {
			m.isAlive = false;
		}
	}

	/**
	 * Moves a head at x, y one step along vec into out, heading for the food while there is some,
	 * and, while bound is 0, turning back inward at an edge so that a margin wide border stays on
	 * screen. A head then on the food eats, rich food at half the rate; returns whether it ate.
	 */
	private static boolean moveHead(float[] vec, short bound, int x, int y, int margin, int W, int H,
			boolean EsaFlag, Rect esaDst, int[] esaZan, boolean EsaRich, int[] out) {
		boolean hungry = bound != 3 && EsaFlag && esaZan[0] > 0;
		if (hungry) {
			vec[0] = (float) Math.toDegrees(Math.atan2(esaDst.centerY() - y, esaDst.centerX() - x));
		}
		double rad = Math.toRadians(vec[0]);
		x += Math.round(vec[1] * Math.cos(rad));
		y += Math.round(vec[1] * Math.sin(rad));
		if (bound == 0) {
			if (x < margin || x > W - margin) {
				vec[0] = 180 - vec[0];
				x = clamp(x, margin, W - margin);
			}
			if (y < margin || y > H - margin) {
				vec[0] = -vec[0];
				y = clamp(y, margin, H - margin);
			}
		}
		vec[0] = (vec[0] % 360 + 360) % 360;
		out[0] = x;
		out[1] = y;
		boolean eating = hungry && esaDst.contains(x, y);
		if (eating) {
			esaZan[0] = Math.max(0, esaZan[0] - (EsaRich ? EAT / 2 : EAT));
		}
		return eating;
	}

	/** Whether a point, or the square of half side r around it, lies wholly outside 0..W, 0..H. */
	private static boolean isOff(int x, int y, int r, int W, int H) {
		return x + r < 0 || x - r > W || y + r < 0 || y - r > H;
	}

	private static int clamp(int v, int lo, int hi) {
		return Math.max(lo, Math.min(hi, v));
	}
}
