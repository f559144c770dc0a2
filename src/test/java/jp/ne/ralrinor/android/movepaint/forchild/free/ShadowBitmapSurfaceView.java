package jp.ne.ralrinor.android.movepaint.forchild.free;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

/**
 * The host's display for Robolectric, whose own SurfaceHolder hands out no canvas: the holder
 * locks a Canvas over one 720x1280 Bitmap, the screen, and the view's own thread draws into it.
 */
@Implements(SurfaceView.class)
public class ShadowBitmapSurfaceView extends ShadowSurfaceView {
	public final Bitmap screen = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
	private final FakeSurfaceHolder holder = new FakeSurfaceHolder() {
		@Override
		public Canvas lockCanvas() {
			return new Canvas(screen);
		}
	};

	@Override
	@Implementation
	protected SurfaceHolder getHolder() {
		return holder;
	}

	/** What Android does once the window shows: creates and sizes the surface. */
	public void show() {
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
		}
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, screen.getWidth(), screen.getHeight());
	}

	/** What Android does when the window goes: destroys the surface. */
	public void hide() {
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceDestroyed(holder);
		}
	}
}
