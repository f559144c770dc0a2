/*
 * A SurfaceView that runs its own drawing thread and turns finger strokes into moving objects with
 * sound effects. surfaceChanged records the size, creates MoveObjects once, sets up a falling logo
 * and starts the thread; run then calls mobjs.moves and MyDraw about every 20 ms. onTouchEvent
 * collects up to 20 points for each pointer id 0–3 and hands them to mobjs.makeObject, whose
 * return value picks a sound. Resume must run before any sound plays, because it creates the
 * SoundPool; Pause releases it and sets isStop, which halts both updates and drawing. The touch
 * arrays, nowTime and bBackKeyPause are written on the UI thread and read on the drawing thread.
 */
package jp.ne.ralrinor.android.movepaint.forchild.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.AudioManager;
import android.media.SoundPool;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class MySurfaceView extends SurfaceView implements SurfaceHolder.Callback, Runnable{

	//描画スレッドに関する変数
	private Thread thread;
	private boolean isRun;
	/**
	 * Set by Pause and cleared by Resume; while true, the run loop neither moves nor draws and
	 * only sleeps.
	 */
	private boolean isStop;
	private boolean isLogoAnimeEnd;    //ロゴアニメが終了状態化を判断するためのフラグ
	private int MyW, MyH;
	private Context con;
	Canvas canvas;
	Paint paint;
	/**
	 * Time of the last frame; run compares the current time with it to keep frames at least 20 ms
	 * apart.
	 */
	private long oldTime;
	/**
	 * Written only by the drawing thread on each loop; touch handling and shock use it as the
	 * current time, so it lags by at most one loop.
	 */
	private long nowTime;
	private long elapsedMs;
    private int BackGroundColor = Color.WHITE;

    //ロゴ画像関連
	private int logoStopPointY;
	private Rect rLogoSrc;
	private Rect rLogoDst;
	/**
	 * Number of frames the logo holds at the stop point before it falls on.
	 */
	private int logoStopFps;
	private Bitmap bLogo;

	/**
	 * Stays null until the first surfaceChanged, so onTouchEvent checks it before use.
	 */
	MoveObjects mobjs = null;

	//効果音再生に関する変数
	SoundPool soundpool;
	int soundpoolSE_shakeMO;
	int soundpoolSE_shakeBG;
	int soundpoolSE2;
	int[] soundpoolSE;
	/**
	 * -1 means no sound, 999 selects soundpoolSE2, and any other value indexes soundpoolSE.
	 */
	short soundId;
	long LastSound=0;

	//タッチに関する各種変数群
	int pointerCount, pointerIndex, pointerId, activeId;
	/**
	 * Each array is indexed by pointer id 0–3; touchCount is the next write index into that
	 * pointer's 20-point buffer.
	 */
	int[] touchColor=new int[4];
	short[] touchCount=new short[4];
	short [][] touchX = new short[4][20];
	short [][] touchY = new short[4][20];
	/**
	 * Time of ACTION_DOWN, used to tell a long press apart from a stroke.
	 */
	long touchTime;
	int dx,dy,sumX,sumY;
	boolean flagTouch;

	//負荷テスト関連
	long drawStart,drawEnd;
	int slot,point;

	//Pause関連
	boolean bBackKeyPause;
	
	public MySurfaceView(Context context) {
		super(context);
		con = context;
		setClickable(true);
		getHolder().addCallback(this);
		paint = new Paint();
		paint.setAntiAlias(true);
		paint.setDither(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeJoin(Paint.Join.ROUND);
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setStrokeWidth(10);

		oldTime = System.currentTimeMillis();

		for (int i = 0; i < 4; i++) InitTouchData(i);
		bBackKeyPause = false;	
		isLogoAnimeEnd = false;
	}

	//サウンド再生準備
	public void Resume() {
		// With one stream, only one effect sounds at a time.
		soundpool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundpoolSE = new int[8];
		soundpoolSE_shakeMO = soundpool.load(con, R.raw.bg_kyaa01, 1);
		soundpoolSE_shakeBG = soundpool.load(con, R.raw.bg_buri02, 1);
		soundpoolSE2 = soundpool.load(con, R.raw.ten_laugh03, 1);
		soundpoolSE[0] = soundpool.load(con, R.raw.eeen, 1);
		soundpoolSE[1] = soundpool.load(con, R.raw.fuun, 1);
		soundpoolSE[2] = soundpool.load(con, R.raw.gobogobo, 1);
		soundpoolSE[3] = soundpool.load(con, R.raw.hohoho, 1);
		soundpoolSE[4] = soundpool.load(con, R.raw.kyaaa, 1);
		soundpoolSE[5] = soundpool.load(con, R.raw.pipinin, 1);
		soundpoolSE[6] = soundpool.load(con, R.raw.piyon, 1);
		soundpoolSE[7] = soundpool.load(con, R.raw.puruhaha, 1);
		isStop = false;
	}
	
	//サウンドの停止と後片付け
	public void Pause(){
		// After this, Resume must rebuild the pool before onTouchEvent or shock play sounds again.
		soundpool.release();
		isStop = true;
	}
	
	@Override
	public void surfaceCreated(SurfaceHolder holder) {	}

	//スレッド制御
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, 
		int width, int height) {
		MyW = width; 
		MyH= height;
		Globals.Log("W,H="+MyW+","+MyH);
		// Created only once, so the objects survive later size changes.
		if (mobjs==null){
			mobjs=new MoveObjects(con,MyW,MyH);
		}
		if (!isLogoAnimeEnd){
		//ロゴ画像を最初に表示する準備
			bLogo = BitmapFactory.decodeResource(con.getResources(), R.drawable.logo);
			rLogoSrc = new Rect(0, 0, bLogo.getWidth(), bLogo.getHeight());
			// The logo is a third of the width wide and 0.24 of that tall, starting just above the
			// screen; with W=900 the rectangle is (300,-72,600,0).
			rLogoDst = new Rect(1 * MyW / 3, -(int) ((1 * MyW / 3)*0.24F) ,
					2 * MyW / 3, 0);
			logoStopPointY=3*MyH/4;
			logoStopFps=100;
		}
		// The isRun guard keeps a single drawing thread alive.
		if (!isRun) {
			isRun = true;
			thread = new Thread(this);
			thread.start();
		}			
	}	

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Spins until run leaves its loop, so the holder is not locked after the surface is gone.
		isRun = false;
		while (thread.isAlive());
	}

	@Override
	public void run() {
		while (isRun) {
			nowTime=System.currentTimeMillis();
			elapsedMs=nowTime-oldTime; 
			// For example, 25 ms after the last frame a new frame runs, while at 15 ms the loop
			// sleeps 2 ms and checks again.
			if (!isStop && elapsedMs >= 20){
			//一時停止中は計算処理を飛ばして描画のみ実施
				oldTime=nowTime;
				if (!bBackKeyPause){
				//バックキー(menu)による計算停止状態ではない場合だけ計算処理実施
					mobjs.moves();
				}
				MyDraw(getHolder());
			}else{
			//描画条件に満たない場合は少し待機する
				try {
					Thread.sleep(2);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	//各種タッチデータの初期化
	public void InitTouchData(int num) {
		touchCount[num] = 0;
		// Each new stroke gets a fresh random color.
		touchColor[num] = Globals.MakeRandomColor();
        for(int p=0;p<20;p++){
            touchX[num][p]=0;
            touchY[num][p]=0;
        }
	}

	//タッチに対する動作処理
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	//※mobjs生成前にタッチイベントが発生した場合は何もしない
		if (mobjs==null){
			return super.onTouchEvent(event);
		}
		soundId = -1;
		pointerCount = event.getPointerCount();
		// For pointer up and down events the acting pointer comes from the index packed into the
		// action; with a single pointer it is index 0.
		activeId = pointerCount==1 ? 
			event.getPointerId(0) : event.getPointerId((event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT);
		// While paused, a touch calls esa at the first pointer's position and unpauses, and
		// records no points.
		if(bBackKeyPause){
			mobjs.esa((short)event.getX(0),(short)event.getY(0));		
			bBackKeyPause = false;
			return super.onTouchEvent(event);				
		}
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
					// Falls through on purpose, so the first point of a press is stored like a
					// move.
					touchTime =nowTime;
			case MotionEvent.ACTION_MOVE:
			case MotionEvent.ACTION_POINTER_DOWN:
					for(pointerIndex=0;pointerIndex<pointerCount;pointerIndex++) {
						pointerId=event.getPointerId(pointerIndex);
						// Pointer ids of 4 and above are ignored.
						if (pointerId<4) {
							touchX[pointerId][touchCount[pointerId]] = 
								(short)event.getX(pointerIndex);
							touchY[pointerId][touchCount[pointerId]] = 
								(short)event.getY(pointerIndex);
							touchCount[pointerId]++;
							// A full buffer becomes an object and the slot is reset, so a long
							// drag makes several 20-point objects.
							if (touchCount[pointerId]>=20){
								soundId=mobjs.makeObject(
									touchCount[pointerId],
									touchColor[pointerId],
									touchX[pointerId],
									touchY[pointerId]);
								InitTouchData(pointerId);
							}
						}
					}
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_POINTER_UP:
					if (activeId<4){
						if(touchCount[activeId]>0){
							flagTouch=true;
							// This counts as a long press only when more than 1000 ms have passed
							// since the first finger went down.
							if (touchTime+1000 < nowTime){
							//１秒以上タッチした場合、その場に留まっていたかを判断する。
								sumX=0;
								sumY=0;
								for (pointerIndex=0; 
									 pointerIndex<touchCount[activeId]; 
									 pointerIndex++){
									sumX += touchX[activeId][pointerIndex];
									sumY += touchY[activeId][pointerIndex];
								}
								// Compares the mean point with the first point: near on each axis
								// counts as staying put.
								if (Math.abs(sumX/touchCount[activeId]-touchX[activeId][0])<10&&
								Math.abs(sumY/touchCount[activeId]-touchY[activeId][0])<10){
								//平均値と初期値が十分に近い場合は直接動作をさせる。
									mobjs.esa(touchX[activeId][0],touchY[activeId][0]);
									// Clearing the flag stops a stroke object from also being
									// made.
									flagTouch=false;
								}
							}
							if(flagTouch){
								soundId=mobjs.makeObject(
									touchCount[activeId],
									touchColor[activeId],
									touchX[activeId],
									touchY[activeId]);
							}
							// The slot is reset after every lift, whether it made an object or
							// called esa.
							InitTouchData(activeId);
												
						}
					}
					break;			
			}
				if (soundId!=-1){
				 	if (soundId==999){
				 		soundpool.play(soundpoolSE2, 1, 1, 1, 0, 1);
				 	}else{
				 		soundpool.play(soundpoolSE[soundId], 1, 1, 1, 0, 1);
				 	}
				}			
			return super.onTouchEvent(event);

		}
		
		public  void MoveObjePause(){
			// Each call flips the pause flag; a touch also clears it.
			bBackKeyPause = !bBackKeyPause;
				
		}

		//振動の際鳴らすサウンド選択処理
		public void shock() {
			Globals.Log("Play");
			// With no objects, a shake plays the background sound and changes the color; otherwise
			// it shakes all objects, at most once per 500 ms.
			if(mobjs.getObjCount()==0){
				soundpool.play(soundpoolSE_shakeBG, 1, 1, 1, 0, 1);
				BackGroundColor = Globals.getBackColor();
			}else{
				if(LastSound+500< nowTime){
				//前回の再生から500ms以上空いた場合のみ再生
					soundpool.play(soundpoolSE_shakeMO, 1, 1, 1, 0, 1);
					LastSound = nowTime;
					mobjs.shockAll();
				}
			}
		}

		public void MyDraw(SurfaceHolder holder){
			canvas = null;
			try {
				canvas = holder.lockCanvas(); 
				canvas.drawColor(BackGroundColor);
				if (!isLogoAnimeEnd) {
					canvas.drawBitmap(bLogo, rLogoSrc, rLogoDst, null);
					// The logo drops 5 px per frame until its top passes the stop point, holds for
					// 100 frames, then falls on; with H=800 it holds at y 600.
					if (logoStopFps>0 && rLogoDst.top>logoStopPointY){
						logoStopFps--;
					}else{
						rLogoDst.offset(0, 5);				
					}
					// Once the logo is off the bottom, its bitmap is recycled and never drawn
					// again.
					if (rLogoDst.top > MyH) {
						isLogoAnimeEnd = true;
						bLogo.recycle();
					}				
				} 
				drawStart=System.currentTimeMillis();
				mobjs.draws(canvas);
				drawEnd=System.currentTimeMillis();
				
				for(slot=0;slot<4;slot++){
				//タッチ中の軌跡を線で描画
					int prevX=-1,prevY=-1;
					for(point=0;point<touchCount[slot];point++){
						// Points at -1 are skipped, and a line joins each pair of valid
						// consecutive points.
						if (touchX[slot][point] != -1 &&
						    touchY[slot][point] != -1){
							if(prevX !=-1 && prevY != -1){
								paint.setColor(touchColor[slot]);
								canvas.drawLine(
								prevX , prevY, 
								touchX[slot][point],
								touchY[slot][point], paint);
							}
							prevX = touchX[slot][point];
							prevY = touchY[slot][point];
						}
					}
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The canvas is posted only when it was locked.
			if (canvas != null) {
				holder.unlockCanvasAndPost(canvas);
			}
		}

}
