/*
 * Keeps two fixed pools of 20 moving objects and one food item, and draws them onto a Canvas:
 * stroke objects made of up to 20 points with an eye bitmap at their head, and bitmap sprites
 * placed at a single point. makeObject fills the first free slot of the matching pool, moves hands
 * each live object to Globals.MoveAll or MoveAll2 once it has existed long enough, and draws
 * paints food, then strokes, then sprites. shockAll and esa change state that the move step reads:
 * each object's Bound and Vec, and the food's EsaFlag, rEsaDst, esaZan and EsaRich. Every bitmap,
 * Rect and Paint is built once in the constructor and reused on each frame.
 */
package jp.ne.ralrinor.android.movepaint.forchild.free;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Rect;

public class MoveObjects {
	/**
	 * Stroke object: X and Y hold up to 20 points, with index 0 as the head where the eye is drawn
	 * and only the first length entries in use. A coordinate of -1 hides that point when drawing,
	 * and type picks the drawing style in draws.
	 */
	public class MoveObject1{
		short length;
		short[] X = new short[20];
		short[] Y = new short[20];
		/**
		 * Vec[0] is read by draws as a rotation in degrees, and shockAll sets it to 45, 135, 225
		 * or 315. Vec[1] is the value shockAll multiplies.
		 */
		float[] Vec = new float[2];
		short[] X2 = new short[20];
		short[] Y2 = new short[20];
		/**
		 * Index into bEye, which holds five bitmaps, so it must stay within 0..4.
		 */
		short eye;
		/**
		 * makeObject clears all six entries to 0; this file does not read them.
		 */
		short[] wk = new short[6];
		/**
		 * false marks a free slot that makeObject may reuse; no method here sets it back to false.
		 */
		boolean isAlive=false;
		short Size;
		int Col,Col2;
		short Bound;
		short type;
		/**
		 * Creation time in milliseconds; moves leaves the object still until 500 ms have passed.
		 */
		long mkTime;
		int mkCount;
	}
	
	/**
	 * Sprite object: the bitmap is drawn as a square of side 2×Size centred on (X,Y). type indexes
	 * the bMo2 arrays (0..13), and for types 3, 4 and 7..13, wk picks the frame.
	 */
	public class MoveObject2{
		short X,Y;
		short Size;
		float[] Vec = new float[2];
		short wk;
		boolean isAlive=false;
		short Bound;
		short type;
		long mkTime;
		int mkCount;
	}
	
	/**
	 * Fixed pools; the constructor fills every slot, so entries are never null.
	 */
	MoveObject1[] mo=new MoveObject1[20];
	MoveObject2[] mo2=new MoveObject2[20];
	
	/**
	 * True while a food item is shown. shockAll clears it, and draws clears it once esaZan drops
	 * to 0 or below.
	 */
	boolean EsaFlag=false;
	boolean EsaRich=false;
	/**
	 * For ordinary food, 0 selects bEsa and 1 selects bEsa3.
	 */
	int EsaPos;
	/**
	 * One-element array so that Globals.MoveAll and MoveAll2 can change the remaining amount in
	 * place; draws uses it as the food's alpha, starting at 255.
	 */
	int[] esaZan=new int[1];

	Context con;
	int MyW, MyH;
	
	/**
	 * Frames indexed by MoveObject2.type. bMo2c is filled only for types 3, 4 and 7..13, and
	 * bMo207 holds the five extra frames of type 7 for wk 3..7.
	 */
	Bitmap bMo2a[]=new Bitmap[14];
	Bitmap bMo2b[]=new Bitmap[14];
	Bitmap bMo2c[]=new Bitmap[14];
	Bitmap bMo207[]=new Bitmap[5];
	
	/**
	 * Source rectangles come from the first frame of types 0, 7, 8 and 11. Types 0..6 all use
	 * rMo2Src, so their bitmaps are cut to the size of bMo2a[0].
	 */
	Rect rMo2Src,rMo2Src07,rMo2Src08,rMo2Src11,rMo2Dst;
	
	Bitmap bEsa,bEsa2,bEsa3;
	Rect rEsaSrc,rEsaDst;
	
	/**
	 * p and p2 stroke plain lines, pC and pC2 fill circles, pE strokes lines with the emboss
	 * filter, and pEsa carries the food's fading alpha.
	 */
	Paint pEsa,p,p2,pC,pC2,pE;
	
	MaskFilter Emb;
	
	Bitmap bEye[]=new Bitmap[5];
	Rect rEyeSrc,rEyeDst;
	
	public MoveObjects(Context _con,int _MyW, int _MyH){
		//ctor
		con=_con;
		MyW=_MyW;
		MyH=_MyH;
		
		//オブジェクト群の初期化
		for(int i=0;i<20;i++){
			mo[i]=new MoveObject1();
		}
		for(int i=0;i<20;i++){
			mo2[i]=new MoveObject2();
		}
		
		//オブジェクトイメージ
		bMo2a[0]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tena);
		bMo2b[0]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tenb);
		bMo2a[1]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tena2);
		bMo2b[1]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tenb2);
		bMo2a[2]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tena3);
		bMo2b[2]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tenb3);
		bMo2a[3]=BitmapFactory.decodeResource(con.getResources(), R.drawable.woodlousechild01);
		bMo2b[3]=BitmapFactory.decodeResource(con.getResources(), R.drawable.woodlousechild02);
		bMo2c[3]=BitmapFactory.decodeResource(con.getResources(), R.drawable.woodlousechild03);
		bMo2a[4]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tyouchild01);
		bMo2b[4]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tyouchild02);
		bMo2c[4]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tyouchild03);
		bMo2a[5]=BitmapFactory.decodeResource(con.getResources(), R.drawable.beechild01);
		bMo2b[5]=BitmapFactory.decodeResource(con.getResources(), R.drawable.beechild02);
		bMo2a[6]=BitmapFactory.decodeResource(con.getResources(), R.drawable.dragonfly1);
		bMo2b[6]=BitmapFactory.decodeResource(con.getResources(), R.drawable.dragonfly2);
		bMo2a[7]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane1);
		bMo2b[7]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane2);
		bMo2c[7]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane3);
		bMo207[0]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane4);
		bMo207[1]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane5);
		bMo207[2]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane6);
		bMo207[3]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane7);
		bMo207[4]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kogane8);
		bMo2a[8]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtr1);
		bMo2b[8]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtr2);
		bMo2c[8]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtr3);
		bMo2a[9]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtg1);
		bMo2b[9]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtg2);
		bMo2c[9]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtg3);
		bMo2a[10]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtb1);
		bMo2b[10]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtb2);
		bMo2c[10]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kbtb3);
		bMo2a[11]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtr1);
		bMo2b[11]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtr2);
		bMo2c[11]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtr3);
		bMo2a[12]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtg1);
		bMo2b[12]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtg2);
		bMo2c[12]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtg3);
		bMo2a[13]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtb1);
		bMo2b[13]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtb2);
		bMo2c[13]=BitmapFactory.decodeResource(con.getResources(), R.drawable.kwgtb3);
		
		rMo2Src=new Rect(0,0,bMo2a[0].getWidth(),bMo2a[0].getHeight());
		rMo2Src07=new Rect(0,0,bMo2a[7].getWidth(),bMo2a[7].getHeight());
		rMo2Src08=new Rect(0,0,bMo2a[8].getWidth(),bMo2a[8].getHeight());
		rMo2Src11=new Rect(0,0,bMo2a[11].getWidth(),bMo2a[11].getHeight());
		rMo2Dst=new Rect();
		
		//えさの初期化
		EsaFlag=false;
		bEsa=BitmapFactory.decodeResource(con.getResources(), R.drawable.esa);
		bEsa2=BitmapFactory.decodeResource(con.getResources(), R.drawable.cake);
		bEsa3=BitmapFactory.decodeResource(con.getResources(), R.drawable.doughnut);
		// All three food bitmaps are drawn with the source rectangle taken from bEsa's size.
		rEsaSrc=new Rect(0,0,bEsa.getWidth(),bEsa.getHeight());
		rEsaDst=new Rect();
		pEsa=new Paint();
		pEsa.setAntiAlias(true);
		EsaRich=false;
		
		//Paint諸準備
		p=new Paint();
		p.setAntiAlias(true);
		p.setDither(true);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeJoin(Paint.Join.ROUND);
		p.setStrokeCap(Paint.Cap.ROUND);
		p2=new Paint();
		p2.setAntiAlias(true);
		p2.setDither(true);
		p2.setStyle(Paint.Style.STROKE);
		p2.setStrokeJoin(Paint.Join.ROUND);
		p2.setStrokeCap(Paint.Cap.ROUND);
		pC=new Paint();
		pC.setAntiAlias(true);
		pC.setDither(true);
		pC2=new Paint();
		pC2.setAntiAlias(true);
		pC2.setDither(true);
		// Light direction (1,1,1), ambient 0.4, specular 6, blur radius 3.5.
		Emb=new EmbossMaskFilter(new float[] { 1, 1, 1 }, 0.4f, 6, 3.5f);
		pE=new Paint();
		pE.setAntiAlias(true);
		pE.setDither(true);
		pE.setStyle(Paint.Style.STROKE);
		pE.setStrokeJoin(Paint.Join.ROUND);
		pE.setStrokeCap(Paint.Cap.ROUND);
		pE.setMaskFilter(Emb);
		
		//目の用意
		bEye[0]=BitmapFactory.decodeResource(con.getResources(), R.drawable.maru);
		bEye[1]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tare);
		bEye[2]=BitmapFactory.decodeResource(con.getResources(), R.drawable.tubu);
		bEye[3]=BitmapFactory.decodeResource(con.getResources(), R.drawable.ikari);
		bEye[4]=BitmapFactory.decodeResource(con.getResources(), R.drawable.maru2);
		// All five eye bitmaps use the size of bEye[0] as their source rectangle.
		rEyeSrc=new Rect(0,0,bEye[0].getWidth(),bEye[0].getHeight());
		rEyeDst=new Rect();
	}
	
	/**
	 * Counts live slots in both pools, so the result is 0..40.
	 */
	public int getObjCount(){
		int c=0;
		for(int i=0;i<20;i++){
			if(mo[i].isAlive){
				c++;
			}
		}
		for(int i=0;i<20;i++){
			if(mo2[i].isAlive){
				c++;
			}
		}
		return c;
	}
	
	//オブジェクト作成 (num<=4: イメージオブジェクト, それ以外: 線オブジェクト)
	public short makeObject(short num,int col,short[] x,short[] y){
		short ret=-1;
		if(num>20||num<1){
			return ret;
		}else if(num<=4){
			for(int i=0;i<20;i++){
				if(!mo2[i].isAlive){
					mo2[i].X=x[0];
					mo2[i].Y=y[0];
					// type is chosen first because Size and Vec are derived from it.
					mo2[i].type=Globals.MakeRandomObjType2();
					ret=999;
					mo2[i].mkTime=System.currentTimeMillis();
					mo2[i].mkCount=0;
					mo2[i].Bound=0;
					mo2[i].Size=Globals.MakeRandomSize2(mo2[i].type);
					mo2[i].wk=0;
					Globals.MakeRandomVec2(mo2[i].Vec, mo2[i].type);
					mo2[i].isAlive=true;
					break;
				}
			}
		}else{
			for(int i=0;i<20;i++){
				if(!mo[i].isAlive){
					// The points are copied, so the caller may reuse its x and y arrays
					// afterwards.
					System.arraycopy(x, 0, mo[i].X, 0, num);
					System.arraycopy(y, 0, mo[i].Y, 0, num);
					mo[i].length=num;
					mo[i].type=Globals.MakeRandomObjType();
					mo[i].eye=Globals.MakeEyeType();
					ret=mo[i].type;
					mo[i].mkTime=System.currentTimeMillis();
					mo[i].mkCount=0;
					mo[i].Col=col;
					mo[i].Bound=0;
					mo[i].Size=Globals.MakeRandomSize(mo[i].type);
					mo[i].Col2=Globals.MakeRandomColor2(mo[i].Col);
					// A second copy of the starting points is kept in X2 and Y2.
					System.arraycopy(x, 0, mo[i].X2, 0, num);
					System.arraycopy(y, 0, mo[i].Y2, 0, num);
					mo[i].wk[0]=0;
					mo[i].wk[1]=0;
					mo[i].wk[2]=0;
					mo[i].wk[3]=0;
					mo[i].wk[4]=0;
					mo[i].wk[5]=0;
					Globals.MakeRandomVec(mo[i].Vec, mo[i].type);
					mo[i].isAlive=true;
					break;
				}
			}
		}
		return ret;
	}
	
	//全オブジェクトを画面の外側へ向けて弾き飛ばす
	private int wi,wj;
	/**
	 * Removes the food and sends every live object away from the screen centre, choosing the
	 * heading from the quadrant of its head point. Example with MyW=800 and MyH=1200: a head at
	 * (100,900) has X<400 and Y>=600, so Vec[0]=135. Stroke objects get Vec[1]×2 and sprites ×5,
	 * and sprites return to frame 0.
	 */
	public void shockAll(){
		EsaFlag=false;
		int w2=MyW/2;
		int h2=MyH/2;
		// One loop covers both pools because each has exactly 20 slots.
		for(si=0;si<20;si++){
			if(mo[si].isAlive){
				mo[si].Bound=3;
				mo[si].Vec[1]*=2;
				if(mo[si].X[0]<w2){
					if(mo[si].Y[0]<h2){
						mo[si].Vec[0]=225;
					}else{
						mo[si].Vec[0]=135;
					}
				}else{
					if(mo[si].Y[0]<h2){
						mo[si].Vec[0]=315;
					}else{
						mo[si].Vec[0]=45;
					}
				}
			}
			if(mo2[si].isAlive){
				mo2[si].Bound=3;
				mo2[si].Vec[1]*=5;
				mo2[si].wk=0;
				if(mo2[si].X<w2){
					if(mo2[si].Y<h2){
						mo2[si].Vec[0]=225;
					}else{
						mo2[si].Vec[0]=135;
					}
				}else{
					if(mo2[si].Y<h2){
						mo2[si].Vec[0]=315;
					}else{
						mo2[si].Vec[0]=45;
					}
				}
			}
		}
	}
	
	/**
	 * Ignored while food is already shown. With a 1-in-8 chance the food is rich, drawn 100×100;
	 * otherwise it is 50×50 and one of two images. Either way it is centred on (x,y): for example,
	 * ordinary food at (200,300) occupies (175,275)-(225,325).
	 */
	public void esa(short x,short y){
		if(!EsaFlag){
			EsaFlag=true;
			esaZan[0]=255;
			EsaRich=Globals.rand.nextInt(8)==0;
			if(EsaRich){
				rEsaDst.set(0, 0, 100, 100);
				rEsaDst.offset(x-50, y-50);
			}else{
				EsaPos=Globals.rand.nextInt(2);
				rEsaDst.set(0, 0, 50, 50);
				rEsaDst.offset(x-25, y-25);
			}
		}
	}
	
	private int si;
	private long nowtime;
	/**
	 * Stroke objects start moving 500 ms after creation and sprites after 100 ms. Each call passes
	 * the screen size and the current food state to Globals.
	 */
	public void moves(){
		nowtime=System.currentTimeMillis();
		for(wi=0;wi<20;wi++){
			if(mo[wi].isAlive){
				if(mo[wi].mkTime+500<=nowtime){
					Globals.MoveAll(mo[wi],MyW,MyH,EsaFlag,rEsaDst,esaZan,EsaRich);
				}
			}
		}
		for(wi=0;wi<20;wi++){
			if(mo2[wi].isAlive){
				if(mo2[wi].mkTime+100<=nowtime){
					Globals.MoveAll2(mo2[wi],MyW,MyH,EsaFlag,rEsaDst,esaZan,EsaRich);
				}
			}
		}
	}
	
	int bkx,bky;
	/**
	 * Draw order sets layering: food first, then strokes with their eyes, then sprites on top. The
	 * food ends here, not in moves, on the first frame after esaZan drops to 0 or below.
	 */
	public void draws(Canvas c){
		if(EsaFlag){
			if(esaZan[0]>0){
				pEsa.setAlpha(esaZan[0]);
				if(EsaRich){
					c.drawBitmap(bEsa2, rEsaSrc, rEsaDst, pEsa);
				}else{
					if(EsaPos==0){
						c.drawBitmap(bEsa, rEsaSrc, rEsaDst, pEsa);
					}else{
						c.drawBitmap(bEsa3, rEsaSrc, rEsaDst, pEsa);
					}
				}
			}else{
				EsaFlag=false;
			}
		}
		for(wi=0;wi<20;wi++){
			if(mo[wi].isAlive){
				switch(mo[wi].type){
				case 0:
					// Points are walked from tail to head, so point 0 is painted last and sits on
					// top.
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							// Each circle gets a new colour from Globals.MakeRandomColor() on
							// every frame.
							pC.setColor(Globals.MakeRandomColor());
							c.drawCircle(mo[wi].X[wj], mo[wi].Y[wj], mo[wi].Size, pC);
						}
					}
					break;
				case 1:
					p.setColor(mo[wi].Col);
					p.setStrokeWidth(mo[wi].Size);
					// bkx and bky of -1 mean there is no earlier visible point yet, so hidden
					// points are bridged. Example: with points 3,2,1,0 and point 2 hidden, lines
					// go 3→1 and then 1→0.
					bkx=-1;
					bky=-1;
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							if(bkx!=-1&&bky!=-1){
								c.drawLine(bkx, bky, mo[wi].X[wj], mo[wi].Y[wj], p);
							}
							bkx=mo[wi].X[wj];
							bky=mo[wi].Y[wj];
						}
					}
					break;
				case 2:
				case 5:
					p.setColor(mo[wi].Col);
					p.setStrokeWidth(mo[wi].Size);
					p2.setColor(mo[wi].Col2);
					p2.setStrokeWidth(mo[wi].Size);
					bkx=-1;
					bky=-1;
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							if(bkx!=-1&&bky!=-1){
								// Segments alternate between Col and Col2 by the parity of the
								// index of the point they end at.
								if(wj%2==0){
									c.drawLine(bkx, bky, mo[wi].X[wj], mo[wi].Y[wj], p);
								}else{
									c.drawLine(bkx, bky, mo[wi].X[wj], mo[wi].Y[wj], p2);
								}
							}
							bkx=mo[wi].X[wj];
							bky=mo[wi].Y[wj];
						}
					}
					break;
				case 3:
					pE.setColor(mo[wi].Col);
					pE.setStrokeWidth(mo[wi].Size);
					bkx=-1;
					bky=-1;
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							if(bkx!=-1&&bky!=-1){
								c.drawLine(bkx, bky, mo[wi].X[wj], mo[wi].Y[wj], pE);
							}
							bkx=mo[wi].X[wj];
							bky=mo[wi].Y[wj];
						}
					}
					break;
				case 4:
					pC.setColor(mo[wi].Col);
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							c.drawCircle(mo[wi].X[wj], mo[wi].Y[wj], mo[wi].Size, pC);
						}
					}
					break;
				case 6:
					pC.setColor(mo[wi].Col);
					pC2.setColor(mo[wi].Col2);
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							if(wj%2==0){
								c.drawCircle(mo[wi].X[wj], mo[wi].Y[wj], mo[wi].Size, pC);
							}else{
								c.drawCircle(mo[wi].X[wj], mo[wi].Y[wj], mo[wi].Size, pC2);
							}
						}
					}
					break;
				case 7:
					p.setColor(mo[wi].Col);
					p.setStrokeWidth(mo[wi].Size);
					p2.setColor(mo[wi].Col2);
					p2.setStrokeWidth(mo[wi].Size);
					bkx=-1;
					bky=-1;
					for(wj=mo[wi].length-1;wj>=0;wj--){
						if(mo[wi].X[wj]!=-1&&mo[wi].Y[wj]!=-1){
							if(bkx!=-1&&bky!=-1){
								// Only the segment ending at point 1 uses Col2; every other
								// segment uses Col.
								if(wj==1){
									c.drawLine(bkx, bky, mo[wi].X[wj], mo[wi].Y[wj], p2);
								}else{
									c.drawLine(bkx, bky, mo[wi].X[wj], mo[wi].Y[wj], p);
								}
							}
							bkx=mo[wi].X[wj];
							bky=mo[wi].Y[wj];
						}
					}
					break;
				default:
					break;
				}
				
				//目
				c.save();
				// For line types Size is the stroke width, so the eye square is Size wide; for
				// circle types 0, 4 and 6 Size is the radius, so it is 2×Size wide. Example:
				// Size=20 at (100,100) gives (90,90)-(110,110) or (80,80)-(120,120).
				if(mo[wi].type!=0&&mo[wi].type!=4&&mo[wi].type!=6){
					rEyeDst.set(mo[wi].X[0]-mo[wi].Size/2, mo[wi].Y[0]-mo[wi].Size/2, mo[wi].X[0]+mo[wi].Size/2, mo[wi].Y[0]+mo[wi].Size/2);
				}else{
					rEyeDst.set(mo[wi].X[0]-mo[wi].Size, mo[wi].Y[0]-mo[wi].Size, mo[wi].X[0]+mo[wi].Size, mo[wi].Y[0]+mo[wi].Size);
				}
				// The eye is turned by Vec[0] degrees about the head; save and restore keep this
				// rotation off later drawing.
				c.rotate(mo[wi].Vec[0],mo[wi].X[0],mo[wi].Y[0]);
				c.drawBitmap(bEye[mo[wi].eye], rEyeSrc, rEyeDst, null);
				c.restore();
			}
		}
		
		//イメージ描画オブジェクト
		for(wi=0;wi<20;wi++){
			if(mo2[wi].isAlive){
				// The canvas is rotated about the sprite's centre so the bitmap faces along
				// Vec[0].
				c.save();
				c.rotate(mo2[wi].Vec[0], mo2[wi].X, mo2[wi].Y);
				rMo2Dst.set(mo2[wi].X-mo2[wi].Size, mo2[wi].Y-mo2[wi].Size, mo2[wi].X+mo2[wi].Size, mo2[wi].Y+mo2[wi].Size);
				switch(mo2[wi].type){
				case 0:
				case 1:
				case 2:
				case 6:
					// The frame flips every 10 counts of mkCount: 0..9 draws a, 10..19 draws b.
					if(mo2[wi].mkCount/10%2==0){
						c.drawBitmap(bMo2a[mo2[wi].type], rMo2Src, rMo2Dst, null);
					}else{
						c.drawBitmap(bMo2b[mo2[wi].type], rMo2Src, rMo2Dst, null);
					}
					break;
				case 3:
				case 4:
					// With wk at 0 the frames alternate every 20 counts; any other wk shows the
					// third frame.
					if(mo2[wi].wk==0){
						if(mo2[wi].mkCount/20%2==0){
							c.drawBitmap(bMo2a[mo2[wi].type], rMo2Src, rMo2Dst, null);
						}else{
							c.drawBitmap(bMo2b[mo2[wi].type], rMo2Src, rMo2Dst, null);
						}
					}else{
						c.drawBitmap(bMo2c[mo2[wi].type], rMo2Src, rMo2Dst, null);
					}
					break;
				case 5:	//ビーコちゃん
					// The frame flips on every single count.
					if(mo2[wi].mkCount%2==0){
						c.drawBitmap(bMo2a[mo2[wi].type], rMo2Src, rMo2Dst, null);
					}else{
						c.drawBitmap(bMo2b[mo2[wi].type], rMo2Src, rMo2Dst, null);
					}
					break;
				case 7:	//コガネ
					// wk 0..7 picks one of eight frames; any other value draws nothing.
					switch(mo2[wi].wk){
					case 0: c.drawBitmap(bMo2a[7], rMo2Src07, rMo2Dst, null);
						break;
					case 1: c.drawBitmap(bMo2b[7], rMo2Src07, rMo2Dst, null);
						break;
					case 2: c.drawBitmap(bMo2c[7], rMo2Src07, rMo2Dst, null);
						break;
					case 3: c.drawBitmap(bMo207[0], rMo2Src07, rMo2Dst, null);
						break;
					case 4: c.drawBitmap(bMo207[1], rMo2Src07, rMo2Dst, null);
						break;
					case 5: c.drawBitmap(bMo207[2], rMo2Src07, rMo2Dst, null);
						break;
					case 6: c.drawBitmap(bMo207[3], rMo2Src07, rMo2Dst, null);
					break;
					case 7: c.drawBitmap(bMo207[4], rMo2Src07, rMo2Dst, null);
					break;
					}
					break;
				case 8:
				case 9:
				case 10:
					// wk 0..2 picks a frame at the size of type 8's first frame; any other value
					// draws nothing.
					switch(mo2[wi].wk){
					case 0: c.drawBitmap(bMo2a[mo2[wi].type], rMo2Src08, rMo2Dst, null);
						break;
					case 1: c.drawBitmap(bMo2b[mo2[wi].type], rMo2Src08, rMo2Dst, null);
						break;
					case 2: c.drawBitmap(bMo2c[mo2[wi].type], rMo2Src08, rMo2Dst, null);
						break;
					}
					break;
				case 11:
				case 12:
				case 13:
					// Same as types 8..10, but sized from type 11's first frame.
					switch(mo2[wi].wk){
					case 0: c.drawBitmap(bMo2a[mo2[wi].type], rMo2Src11, rMo2Dst, null);
						break;
					case 1: c.drawBitmap(bMo2b[mo2[wi].type], rMo2Src11, rMo2Dst, null);
						break;
					case 2: c.drawBitmap(bMo2c[mo2[wi].type], rMo2Src11, rMo2Dst, null);
						break;
					}
					break;
				}
				// Undoes this sprite's rotation before the next one is drawn.
				c.restore();
			}
		}
	}
}
