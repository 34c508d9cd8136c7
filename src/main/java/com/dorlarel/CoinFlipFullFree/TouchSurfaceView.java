/*
 * Draws a coin with OpenGL ES over a background surface and lets the user slide it by tilting the
 * device, drag it by touch, and flip it by lifting the finger or by a quick drop in the device's
 * pitch. Sensor and touch callbacks write accelerometer readings, positions and flip requests into
 * the renderer, and the GL thread's onDrawFrame reads them each frame. Each frame it runs a
 * per-axis speed model that bounces the coin off walls at ±xLimit and ±yLimit and spins it against
 * them. A flip draws a result from a SecureRandom, with a rule that breaks long runs. It then
 * steps a state machine: rise while turning about x, fall, wobble, and finally lie still with the
 * drawn face up. Motion state lives in the outer view's fields and flip state in the renderer's
 * fields, and both are shared across these callbacks.
 */
package com.dorlarel.CoinFlipFullFree;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.SensorListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;

import java.nio.IntBuffer;
import java.security.SecureRandom;
import java.util.Random;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//----------------------------------------------------------------------------------------------
public class TouchSurfaceView extends GLSurfaceView implements  SensorListener
{
	
	//==============================================================================================
	public TouchSurfaceView(Context context) 
	{
		super(context);
		
		// xLimit is 1.0 whichever branch runs, so after either constructor the 1.35 field default
		// is replaced.
		if(TouchRotateActivity.ScaleFactorY == 1.0)
			xLimit = 1.0f;
		else
			xLimit = 1.0f;
		
		// Makes GLSurfaceView log every GL call and check for a GL error after each one; only this
		// constructor turns that on.
		setDebugFlags(DEBUG_LOG_GL_CALLS | DEBUG_CHECK_GL_ERROR);
		// setRenderer may be called only once per view and starts the render thread, so the
		// renderer is built first.
		mCoinRenderer = new MyCoinRenderer(context);
		setRenderer(mCoinRenderer);
	}
	
	//==============================================================================================
	public TouchSurfaceView(Context context, AttributeSet attrs) 
	{
		// Used when the view is inflated from layout XML; same setup as the other constructor but
		// without the GL debug flags.
		super(context, attrs);
		
		if(TouchRotateActivity.ScaleFactorY == 1.0)
			xLimit = 1.0f;
		else
			xLimit = 1.0f;
		
		mCoinRenderer = new MyCoinRenderer(context);
		setRenderer(mCoinRenderer);
	}
	
	
	//============================================================================================
	@Override public boolean onTrackballEvent(MotionEvent e) 
	{
		// Each trackball delta is scaled by TRACKBALL_SCALE_FACTOR, so a 0.1 step adds 3.6 to the
		// angle, and a redraw is requested.
		mCoinRenderer.mAngleX += e.getX() * TRACKBALL_SCALE_FACTOR;
		mCoinRenderer.mAngleY += e.getY() * TRACKBALL_SCALE_FACTOR;
		requestRender();
		return true;
	}
	
	//============================================================================================
	@Override public boolean onTouchEvent(MotionEvent e) 
	{
		// DOWN and MOVE put the coin under the finger, and UP asks for a flip. Returning true for
		// every action, DOWN included, keeps the rest of the gesture's MOVE and UP events coming
		// to this view.
		float x = e.getX();
		float y = e.getY();
		switch (e.getAction()) 
		{
		    case MotionEvent.ACTION_MOVE:
		    {
		    	mCoinRenderer.MoveToGestureLocation(x, y);
		        break;
		    }
		    case MotionEvent.ACTION_UP:
			{
				// Does nothing while a flip is running. If a touch has just cut a wobble short,
				// this UP only clears that flag and no new flip starts (see startRotatingCoin).
				mCoinRenderer.startRotatingCoin();
				
				break;
			}
			case MotionEvent.ACTION_DOWN:
		    {
				mCoinRenderer.MoveToGestureLocation(x, y);
		    	break;
		    }
	    }
		mPreviousX = x;
		mPreviousY = y;
		return true;
	}

	//==============================================================================================
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	//==============================================================================================
	@Override
	protected void onDraw(Canvas canvas)
	{
		super.onDraw(canvas);
	}

	//==============================================================================================
    
    private class MyCoinRenderer implements Renderer, MediaPlayer.OnCompletionListener
    {

    	//---------------------------------------------------------------------------------
    	public MyCoinRenderer(Context c)
    	{
    		// Creates the coin model, the SecureRandom that getResult draws from, and the sounds.
    		// SoundPool.load returns at once and decodes in the background, so a play call made
    		// before decoding ends plays nothing.
    		mContext = c;
    		mMyCoin = new CoinNew(c);
    		randomGenerator = new SecureRandom();
    		
    		mLabelPaint = new Paint();
    		mLabelPaint.setTextSize(32);
    		mLabelPaint.setAntiAlias(true);
    		mLabelPaint.setARGB(0xff, 0xff, 0x00, 0x00);
    		
    		// One stream at most, so only one of the pool's sounds plays at a time; a srcQuality
    		// of 0 is the default.
    		coinFlipSoundPool = new SoundPool(1,  AudioManager.STREAM_MUSIC, 0);
			takSound = coinFlipSoundPool.load(mContext, R.raw.coin_tak02, 1);
			flipSound = coinFlipSoundPool.load(mContext, R.raw.coinflip, 1);
			
    	}

    	//---------------------------------------------------------------------------------
    	CoinFlipAnimationState coinFlipAnimationState = CoinFlipAnimationState.COIN_LYING_ON_THE_FLOOR;
    	/**
    	 * Set to the new result as soon as a flip starts, and read while lying to decide on the
    	 * 180-degree turn about x.
    	 */
    	private int CoinSurfaceVisible = 0; // 0 is heads, 1 is tails
    	
    	//for animation frame counting
    	private static final float SAMPLE_FACTOR = 1.0f/12.0f;
    	private static final int SAMPLE_PERIOD_FRAMES = 12;
    	private Bitmap mBitmap;
    	private int mTextureID;
    	
    	private int mWidth;
    	private int mHeight;
    	private Paint mLabelPaint;
    	
    	private long mStartTime;
    	private int mFrames;
    	private int mLabelMsPF;
    	
    	private int mMsPerFrame;
    	private Context mContext;
    	
    	/**
    	 * -1 means no result yet, so the first draw always starts a run at count 0. The counter
    	 * holds repeats after the first, so 4 means five equal results in a row.
    	 */
    	private int mCoinResult = -1;
    	private int mNumOfConsecutiveSameResult = 0;
    	
    	//---------------------------------------------------------------------------------
    	public void onDrawFrame(GL10 gl) 
    	{
	  		// Each frame runs in a fixed order: the tilt model on y, then on x, the spin against
	  		// walls, the placing of the coin, the flip state machine, the coin draw, and then a
	  		// separate background draw. Nothing gates the tilt model on the flip state, so tilting
	  		// still moves the coin during a flip.
	  		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
	  		
	  		gl.glEnable(GL10.GL_TEXTURE_2D); // Enable Texture Mapping
	  		gl.glEnable(GL10.GL_BLEND);
	  		
	  		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_SRC_COLOR);

	  		gl.glMatrixMode(GL10.GL_MODELVIEW);
	  		gl.glLoadIdentity();  // Reset The Model View Matrix 
	  		
	  		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
	  		gl.glEnableClientState(GL10.GL_COLOR_ARRAY);
	  		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
	  		gl.glEnable(GL10.GL_TEXTURE_2D);
	  		gl.glEnable(GL10.GL_CULL_FACE);
	  		
	  		// The coin's translate, rotations and scales stay between this push and the matching
	  		// pop, so none of them reach the background draw.
	  		gl.glPushMatrix();
	  		
	  		// Strong tilt toward +y (reading above 2). If the coin was heading toward -y, that
	  		// speed is first bled off by 0.005 per frame while it keeps moving that way. The
	  		// yDistance < 0 test catches float steps that pass zero without hitting it, and then
	  		// the coin turns around.
	  		if(mYAccelReading > 2.0f && mYCoordinate < yLimit)
	  		{
	  			if(yDirection == 1) // if currrent direction is to - y-axis
	  			{
	  				if(yDistance == 0.0f)
	  				{
	  					yDirection = 2; // idle
	  				}
	  				else if(yDistance < 0.0f)
	  				{
	  					yDirection = 0;
	  				}
	  				else
	  				{
	  					yDistance -= DEACCELERATION_FACTOR; // de-accelerate
	  				
	  					mYCoordinate -= yDistance;
	  				
	  				}
	  			}
	  			// From rest with a reading of 3, yDistance goes 0.005, 0.010, … and reaches the
	  			// MAX_ACCELERATION cap of 0.04 after 8 frames. With a reading above 4 the cap is
	  			// 0.08, reached after 16 frames.
	  			if(yDirection == 0 || yDirection == 2)
	  			{
	  				yDistance += ACCELERATION_FACTOR; // accelerate
	  			
	  				if(mYAccelReading > 4.0f)
	  				{
	  					if(yDistance > 0.08f)
	  						yDistance = 0.08f;
	  				}
	  				else if(yDistance > MAX_ACCELERATION)
	  					yDistance = MAX_ACCELERATION;
	  				mYCoordinate += yDistance;
	  				yDirection = 0;
	  				
	  				// The first hit on this wall rebounds the coin 0.03 and reverses it, so it
	  				// rolls back while slowing, then returns. A hit while yBumpPositive is still
	  				// set pins it at the wall and idles it. Only a negative reading clears that
	  				// flag, so the coin rebounds once per approach.
	  				if(mYCoordinate >= yLimit)
	  				{
	  					MakeCoinTakSound();
	  					if(yBumpPositive == false)
	  					{
	  						mYCoordinate -= 0.03f;
	  						yDirection = 1;
	  						yBumpPositive = true;
	  					}
	  					else
	  					{
	  						mYCoordinate = yLimit;
	  						yDirection = 2;
	  					}
	  					
	  				}
	  			}
	  			
	  			// Tilting toward +y clears the other wall's flag, so the next approach to -yLimit
	  			// rebounds again.
	  			yBumpNegative = false;
	  		}
	  		else if(mYAccelReading > 0.0f && mYAccelReading < 2.0f && mYCoordinate < yLimit)
	  		{
	  			// A reading between 0 and 2 keeps the current speed: the coin coasts in its
	  			// direction and goes idle with a tak at a wall. A reading of exactly 0, 2 or -2
	  			// matches none of the four branches and leaves y unchanged for that frame.
	  			if(yDirection == 0)
	  				mYCoordinate += yDistance;
	  			else if(yDirection == 1)
	  				mYCoordinate -= yDistance; 
	  			
	  			if(mYCoordinate >= yLimit && yDirection == 0 ||
	  					mYCoordinate <= -yLimit && yDirection == 1)
	  			{
	  				MakeCoinTakSound();
	  				yDirection = 2;
	  			}
	  			
	  			yBumpNegative = false;
	  		}
	  		else if(mYAccelReading < -2.0f && mYCoordinate > -yLimit)
	  		{
	  			// Mirror of the +y case for readings below -2, except that the first rebound off
	  			// -yLimit moves the coin back 0.15 rather than 0.03.
	  			if(yDirection == 0)
	  			{
	  				if(yDistance < 0.0f)
	  				{
	  					yDirection = 1;
	  				}
	  				else if(yDistance == 0.0f)
	  					yDirection = 2; // idle
	  				else
	  				{
	  					yDistance -= DEACCELERATION_FACTOR; // de-accelerate
	  					mYCoordinate += yDistance;
	  					
	  				}
	  			}
	  			if(yDirection == 1 || yDirection == 2)
	  			{
	  				yDistance += ACCELERATION_FACTOR; // accelerate
	  			
	  				if(mYAccelReading < -4.0f)
	  				{
	  					if(yDistance > 0.08f)
	  						yDistance = 0.08f;
	  				}	
	  				else if(yDistance > MAX_ACCELERATION)
	  					yDistance = MAX_ACCELERATION;
	  				mYCoordinate -= yDistance;
	  				yDirection = 1;
	  				

	  				if(mYCoordinate <= -yLimit)
	  				{
	  					MakeCoinTakSound();
	  					if(yBumpNegative == false)
	  					{
	  						mYCoordinate += 0.15f;
	  						yDirection = 0;
	  						yBumpNegative = true;
	  					}
	  					else
	  					{
	  						mYCoordinate = -yLimit;
	  						yDirection = 2;
	  					}
	  				}
	  			}
	  			
	  			yBumpPositive = false;
	  			
	  		}
	  		else if(mYAccelReading < 0.0f && mYAccelReading > -2.0f && mYCoordinate > -yLimit)
	  		{	  	  		
	  			
	  			if(yDirection == 0)
	  				mYCoordinate += yDistance;
	  			else if(yDirection == 1)
	  				mYCoordinate -= yDistance; 
	  			
	  			if(mYCoordinate >= yLimit && yDirection == 0 ||
	  					mYCoordinate <= -yLimit && yDirection == 1)
	  			{
	  				MakeCoinTakSound();
	  				yDirection = 2;
	  			}
	  			
	  			yBumpPositive = false;
	  		}
	  			
	  			
	  		
	  		
	  		// Same rules as the y passes, applied to the x reading and xLimit; on this axis both
	  		// walls rebound by 0.03.
	  		if(mXAccelReading > 2.0f && mXCoordinate < xLimit)
	  		{
	  			if(xDirection == 1) // if currrent direction is to - x-axis
	  			{
	  				if(xDistance < 0.0f)
	  				{
	  					xDirection = 0; // to + x-axis
	  				}
	  				else if(xDistance == 0.0f)
	  				{
	  					xDirection = 2; // idle
	  				}
	  				else
	  				{
	  					xDistance -= DEACCELERATION_FACTOR; // de-accelerate
	  	  				mXCoordinate -= xDistance;
	  				}
	  			}
	  			if(xDirection == 0 || xDirection == 2)
	  			{
	  				xDistance += ACCELERATION_FACTOR; // accelerate
	  	  			
	  				if(mXAccelReading > 4.0f)
	  				{
	  					if(xDistance > 0.08f)
	  						xDistance = 0.08f;
	  				}
	  				else if(xDistance > MAX_ACCELERATION)
	  					xDistance = MAX_ACCELERATION;
	  				mXCoordinate += xDistance;
	  				xDirection = 0;
	  				
	  				if(mXCoordinate >= xLimit)
	  				{
	  					MakeCoinTakSound();
	  					if(xBumpPositive == false)
	  					{
	  						mXCoordinate -= 0.03f;
	  						xDirection = 1;
	  						xBumpPositive = true;
	  					}
	  					else
	  					{
	  						mXCoordinate = xLimit;
	  						xDirection = 2;
	  					}
	  					
	  				}
	  			}
	  			
	  			xBumpNegative = false;
	  		}
	  		else if(mXAccelReading > 0.0f && mXAccelReading < 2.0f && mXCoordinate < xLimit)
	  		{
	  			if(xDirection == 0)
	  				mXCoordinate += xDistance;
	  			else if(xDirection == 1)
	  				mXCoordinate -= xDistance; 
	  			
	  			if(mXCoordinate >= xLimit && xDirection == 0 ||
	  					mXCoordinate <= -xLimit && xDirection == 1)
	  			{
	  				MakeCoinTakSound();
	  				xDirection = 2;
	  			}
	  			
	  			xBumpNegative = false;
	  		}
	  		else if(mXAccelReading < -2.0f && mXCoordinate > -xLimit)
	  		{	  			
	  			if(xDirection == 0)
	  			{
	  				if(xDistance < 0.0f)
	  				{	  					
	  					xDirection = 1;
	  				}
	  				else if(xDistance == 0.0f)
	  					xDirection = 2; // idle
	  				else
	  				{
	  					xDistance -= DEACCELERATION_FACTOR; // de-accelerate
	  	  				mXCoordinate += xDistance;
	  				}
	  			}
	  			if(xDirection == 1 || xDirection == 2)
	  			{
	  				xDistance += ACCELERATION_FACTOR; // accelerate
	  					  				
	  				if(mXAccelReading < -4.0f)
	  				{
	  					if(xDistance > 0.08f)
	  						xDistance = 0.08f;
	  				}	
	  				else if(xDistance > MAX_ACCELERATION)
	  					xDistance = MAX_ACCELERATION;
	  				mXCoordinate -= xDistance;
	  				xDirection = 1;
	  				

	  				if(mXCoordinate <= -xLimit)
	  				{
	  					MakeCoinTakSound();
	  					if(xBumpNegative == false)
	  					{
	  						mXCoordinate += 0.03f;
	  						xDirection = 0;
	  						xBumpNegative = true;
	  					}
	  					else
	  					{
	  						mXCoordinate = -xLimit;
	  						xDirection = 2;
	  					}
	  				}
	  			}
	  			
	  			xBumpPositive = false;
	  			
	  		}
	  		else if(mXAccelReading < 0.0f && mXAccelReading > -2.0f && mXCoordinate > -xLimit)
	  		{	  	  		
	  			
	  			if(xDirection == 0)
	  				mXCoordinate += xDistance;
	  			else if(xDirection == 1)
	  				mXCoordinate -= xDistance; 
	  			
	  			if(mXCoordinate >= xLimit && xDirection == 0 ||
	  					mXCoordinate <= -xLimit && xDirection == 1)
	  			{
	  				MakeCoinTakSound();
	  				xDirection = 2;
	  			}
	  			
	  			xBumpPositive = false;
	  		}
	  		
	  		
	  		//rotation with y edge
	  		if(mYCoordinate >= yLimit && mXCoordinate < xLimit && mXCoordinate > -xLimit)
	  		{
	  			ROTATION_FACTOR = xDistance * 100.0f;
	  			
	  			if(ROTATION_FACTOR > 3.0f)
	  			{
	  				ROTATION_FACTOR = 3.0f;
	  			}
	  			
	  			if(xDirection == 0)
	  			{
	  				mZAxisRotationangle += ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 1.0f;
	  			}
	  			else if(xDirection == 1)
	  			{
	  				mZAxisRotationangle -= ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 0.0f;
	  			}
	  		}
	  		else if(mYCoordinate <= -yLimit && mXCoordinate < xLimit && mXCoordinate > -xLimit)
	  		{ 	
	  			ROTATION_FACTOR = xDistance * 100.0f;
	  			
	  			if(ROTATION_FACTOR > 3.0f)
	  			{
	  				ROTATION_FACTOR = 3.0f;
	  			}
	  			
	  			if(xDirection == 0)
	  			{
	  				mZAxisRotationangle -= ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 0.0f;
	  			}
	  			else if(xDirection == 1)
	  			{
	  				mZAxisRotationangle += ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 1.0f;
	  			}
	  		}
	  		else if(mXCoordinate < xLimit && mXCoordinate > -xLimit && ROTATION_FACTOR > 0.0f)
	  		{
	  			ROTATION_FACTOR = 1.0f;
	  			
	  			if(ROTATION_DIRECTION == 0.0f)
	  			{
	  				mZAxisRotationangle -= ROTATION_FACTOR;
	  			}
	  			else
	  			{
	  				mZAxisRotationangle += ROTATION_FACTOR;
	  			}
	  		}
	  		
	  		//rotation with x edge
	  		if(mXCoordinate >= xLimit && mYCoordinate < yLimit && mYCoordinate > -yLimit )
	  		{
	  			ROTATION_FACTOR = yDistance * 100.0f;
	  			
	  			if(ROTATION_FACTOR > 3.0f)
	  			{
	  				ROTATION_FACTOR = 3.0f;
	  			}
	  			
	  			if(yDirection == 0)
	  			{
	  				mZAxisRotationangle -= ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 0.0f;
	  			}
	  			else if(yDirection == 1)
	  			{
	  				mZAxisRotationangle += ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 1.0f;
	  			}
	  			
	  		}
	  		else if(mXCoordinate <= -xLimit && mYCoordinate < yLimit && mYCoordinate > -yLimit)
	  		{ 	
	  			ROTATION_FACTOR = yDistance * 100.0f;
	  			
	  			if(ROTATION_FACTOR > 3.0f)
	  			{
	  				ROTATION_FACTOR = 3.0f;
	  			}
	  			
	  			if(yDirection == 0)
	  			{
	  				mZAxisRotationangle += ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 1.0f;
	  			}
	  			else if(yDirection == 1)
	  			{
	  				mZAxisRotationangle -= ROTATION_FACTOR;
	  				ROTATION_DIRECTION = 0.0f;
	  			}
	  		}
	  		else if(mYCoordinate < yLimit && mYCoordinate > -yLimit && ROTATION_FACTOR > 0.0f)
	  		{
	  			ROTATION_FACTOR = 1.0f;
	  			
	  			if(ROTATION_DIRECTION == 0.0f)
	  			{
	  				mZAxisRotationangle -= ROTATION_FACTOR;
	  			}
	  			else
	  			{
	  				mZAxisRotationangle += ROTATION_FACTOR;
	  			}
	  		}
	  		
		    // Order matters: move to the coin's spot 4 units into the scene, turn about its own z
		    // axis there, then enlarge by 1.1. The flip rotations and scaleFactor_coin below act
		    // in that local frame. Under the orthographic projection z changes only depth and not
		    // size, so with depth testing the coin at -4 covers the background at -9.
		    gl.glTranslatef(mXCoordinate, mYCoordinate, -4.0f);
		    gl.glRotatef(mZAxisRotationangle, 0.0f, 0.f, 1.0f );
		    gl.glScalef(1.1f, 1.1f, 1.0f);
			    
		    switch (coinFlipAnimationState)
		    {
			    case COIN_COMING_UP_NEARER:
	    		case COIN_FLIPPING_AT_NEAREST:
	    		case COIN_GOING_DOWN_FARTHER:

	    			// The index gains 12 here and 3 more from the reads below: 15 floats, or 5
	    			// triples, per frame. So each frame turns the coin 25 more degrees about x.
	    			// From heads, 432 becomes 444, which is triple 148 at 740 degrees; the next
	    			// frame reads triple 153 at 765 degrees.
	    			currentIndexOfFlipAnumation += 12;
	    			
	    			if(coinFlipAnimationState != CoinFlipAnimationState.COIN_GOING_DOWN_FARTHER)
	    			{
		    			// The scale index rises by one per frame, reaching 11 on the eleventh
		    			// frame with the coin at 2.1 and the background at 0.78. From the twelfth
		    			// frame it is held at 11, and COIN_FLIPPING_AT_NEAREST only marks that the
		    			// peak was reached.
		    			currentIndexOfScaleFactor++;
		    			
		    			if(currentIndexOfScaleFactor > maxIndex_animation_scale_factor)
		    			{
		    				currentIndexOfScaleFactor = maxIndex_animation_scale_factor;
		    				coinFlipAnimationState = CoinFlipAnimationState.COIN_FLIPPING_AT_NEAREST;
		   				}
		    			
		    			scaleFactor_coin = animation_scale_factor_coin[currentIndexOfScaleFactor];
		    			scaleFactor_surface = animation_scale_factor_background[currentIndexOfScaleFactor];
	    			
		    			// Descent starts once the angle index passes maxIndex_animation_angle
		    			// minus 33, which is three floats for each of the 11 scale steps. For
		    			// heads to heads the end index is 1296, so descent begins once the index
		    			// passes 1263.
		    			if(currentIndexOfFlipAnumation > (maxIndex_animation_angle - (maxIndex_animation_scale_factor*3)))
		    				coinFlipAnimationState = CoinFlipAnimationState.COIN_GOING_DOWN_FARTHER;
	    			}
	    			else if(coinFlipAnimationState == CoinFlipAnimationState.COIN_GOING_DOWN_FARTHER)
	    			{
	    				// The descent lasts 12 frames: the index falls 10, 9, …, 0, then -1. That
	    				// -1 is clamped to 0 and hands over to the wobble with a long-press haptic
	    				// pulse.
	    				currentIndexOfScaleFactor--;
	    				
		    			if(currentIndexOfScaleFactor < 0)
		    			{
		    				currentIndexOfScaleFactor = 0;
		    				coinFlipAnimationState = CoinFlipAnimationState.COIN_WOBBLING_AT_BACKGROUND_SURFACE;
		    				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
		   				}
		    			
		    			scaleFactor_coin = animation_scale_factor_coin[currentIndexOfScaleFactor];
		    			scaleFactor_surface = animation_scale_factor_background[currentIndexOfScaleFactor];
	    				
	    				// With this clamp, the last descent frames all read the triple at
	    				// maxIndex_animation_angle, so the coin settles on exactly the target
	    				// angle. 2160 and 2520 degrees leave heads up; 2340 leaves tails up.
	    				if(currentIndexOfFlipAnumation > maxIndex_animation_angle)
	    					currentIndexOfFlipAnumation = maxIndex_animation_angle;
	    			}
	    			
	    			// Each read moves the index on by 1. With the largest end index, 1512, the
	    			// last read is element 1514, the final element of the 1515-float table.
	    			mAngle_XAxis = animation_angle[currentIndexOfFlipAnumation++];
	    			mAngle_YAxis = animation_angle[currentIndexOfFlipAnumation++];
	    			mAngle_ZAxis = animation_angle[currentIndexOfFlipAnumation++];
	    			
	    			gl.glRotatef(mAngle_XAxis, 1.0f, 0.0f, 0.0f);
	    			gl.glRotatef(mAngle_YAxis, 0.0f, 1.0f, 0.0f);
	    			gl.glRotatef(mAngle_ZAxis, 0.0f, 0.0f, 1.0f);
	    			
	    			break;
	    			
	    		// Each frame takes the next tilt axis from a 24-entry table and cycles round it.
	    		// The tails table goes round in the opposite direction, and tails is first turned
	    		// 180 degrees about x so its face shows during the wobble.
	    		case COIN_WOBBLING_AT_BACKGROUND_SURFACE:
	    			
	    			// The index moves in steps of 3 from 0 to 69. The next value, 72, is past the
	    			// last index 71 and wraps to 0, so reads stay inside the table.
	    			if(currentIndexOfWobbleAxis > maxIndex_animation_woblbe_axis)
	    				currentIndexOfWobbleAxis = 0;
	    			
	    			if(coinFlipResult == 0)
	    			{
		    			mXAxisValue_wobble = animation_wobble_axis_heads[currentIndexOfWobbleAxis++];
		    			mYAxisValue_wobble = animation_wobble_axis_heads[currentIndexOfWobbleAxis++];
		    			mZaxisValue_wobble = animation_wobble_axis_heads[currentIndexOfWobbleAxis++];
	    			}
	    			else
	    			{
	    				mXAxisValue_wobble = animation_wobble_axis_tails[currentIndexOfWobbleAxis++];
		    			mYAxisValue_wobble = animation_wobble_axis_tails[currentIndexOfWobbleAxis++];
		    			mZaxisValue_wobble = animation_wobble_axis_tails[currentIndexOfWobbleAxis++];
	    					
	    			}
	    			
	    			// Neither table holds an all-zero triple. Such an axis would leave the frame
	    			// without the spin, tails and tilt rotations.
	    			if(mXAxisValue_wobble == 0.0f && mYAxisValue_wobble == 0.0f && mZaxisValue_wobble == 0.0f)
	    			{
	    				break;
	    			}
	    			else
	    			{
	    				// The tilt starts at 90 and winds down in stages while the spin grows:
	    				// about 23 frames of -0.045 with +4 spin, 11 frames of -3 with +14, about
	    				// 49 frames of -0.02 with +14, then two drops of 28 that pass below 0.
	    				// That comes to roughly 85 frames and some 930 degrees of spin before the
	    				// coin lies flat.
	    				if(mAngle_wobbleValue_start > mAngle_wobbleValue_end)
	   	    			{	  	    				
	    					float diffAngle = mAngle_wobbleValue_start - mAngle_wobbleValue_end;
	    					
	    					if(diffAngle > 89.00f)
	    					{
	    						mAngle_wobbleValue_start -= 0.045f;
	    						mAngle_wobbleSpin += 4.0f;
	    					}
	    					else if(diffAngle > 57.00f)
		    				{
	    						mAngle_wobbleValue_start -= 3;
	    						mAngle_wobbleSpin += 14.0f;
		    				}
	    					else if(diffAngle > 55.00f)
		    				{
	    						mAngle_wobbleValue_start -= 0.02;
	    						mAngle_wobbleSpin += 14.0f;
		    				}
	    					else
		    				{
	    						mAngle_wobbleValue_start -= 28.0f;
		    				}
	    				}
	    				else
	    				{
	    					// This frame still draws with the final tilt. The next frame draws the
	    					// coin lying, keeping the spin held in mAngle_wobbleSpin.
	    					mAngle_wobbleValue_start = mAngle_wobbleValue_end;
	    					coinFlipAnimationState = CoinFlipAnimationState.COIN_LYING_ON_THE_FLOOR;
	    				}
	    			}
	    			
	    			// mAngle_wobbleSpin holds the spin gathered during the wobble. It is reset to 0
	    			// only when a new flip starts, so the lying coin keeps its last spin.
	    			gl.glRotatef(mAngle_wobbleSpin, 0.0f, 0.0f, 1.0f);
	    			
	    			if(coinFlipResult == 1)
	    			{
	    				gl.glRotatef(180.0f, 1.0f, 0.0f, 0.0f);
	    			}
	    			
	    			gl.glRotatef(mAngle_wobbleValue_start, mXAxisValue_wobble, mYAxisValue_wobble, mZaxisValue_wobble);
	    			
	    			break;
	    			
	    		// stopRotatingCoin clears the flip flags on the first lying frame and changes
	    		// nothing on later ones. The kept spin holds the coin's final heading. The face
	    		// comes from CoinSurfaceVisible, which equals coinFlipResult once any flip has
	    		// begun.
	    		case COIN_LYING_ON_THE_FLOOR:
                    stopRotatingCoin();
                                
                    gl.glRotatef(mAngle_wobbleSpin, 0.0f, 0.0f, 1.0f);
                    
                    if(CoinSurfaceVisible == 0)
                    	gl.glRotatef(0.0f, 1.0f, 0.0f, 0.0f);
                    else
                    	gl.glRotatef(180.0f, 1.0f, 0.0f, 0.0f);
                    	
                    break;
		            	
	            default:
	            	break;
		    }
		    
		    // After the descent the scale index is 0, so the wobbling and lying coin are drawn at
		    // scale 1.0.
		    gl.glScalef(scaleFactor_coin, scaleFactor_coin, 1.0f);
		    mMyCoin.draw(gl);
		    
	  		
	  		
	  		gl.glPopMatrix();
	  		
	  		// The background is drawn with no tilt or spin and only the flip's scale, so it
	  		// shrinks to 0.78 while the coin is at its largest.
	  		gl.glPushMatrix();
		    
		    gl.glTranslatef(0.0f, 0.0f, -9.0f);
		    gl.glScalef(scaleFactor_surface, scaleFactor_surface, 1.0f);
		    mMyCoin.drawBackground(gl);
			    
	  		gl.glPopMatrix();
    	}

    	
    	//---------------------------------------------------------------------------------
    	private void MoveToGestureLocation( float gestureX, float gestureY )
    	{
    		// A touch during the wobble ends the flip at once, and on the next frame the coin lies
    		// with its result face up. The flag set here stops the matching finger-up from
    		// starting another flip. Touches in the earlier flip states only move the coin.
    		if(startRotatingCoin && 
    				(coinFlipAnimationState == CoinFlipAnimationState.COIN_WOBBLING_AT_BACKGROUND_SURFACE))
	        {
    			stopRotatingCoin();
	            coinStoppedByUSerDuringWobling = true;
	        }
    		
    		// The coin jumps straight to the finger and keeps its tilt speed and direction, so the
    		// tilt model carries on from the new spot. The clamps keep touches outside the surface
    		// inside the walls.
    		mXCoordinate = GetProjectedXCoordinate(gestureX);
            
            if(mXCoordinate > xLimit)
                mXCoordinate = xLimit;
            else if(mXCoordinate < -xLimit)
                mXCoordinate = -xLimit;
        
            mYCoordinate = GetProjectedYCoordinate(gestureY);

            if(mYCoordinate > yLimit)
                mYCoordinate = yLimit;
            else if(mYCoordinate < -yLimit)
                mYCoordinate = -yLimit;
    	}
    	
    	//---------------------------------------------------------------------------------
    	private float GetProjectedXCoordinate(float x)
        {
            // The surface's middle column maps to x = 0, and each half width of distance maps to
            // one xLimit. On a 320-pixel-wide surface with xLimit 1.0, pixel 80 gives -0.5, 240
            // gives 0.5 and 0 gives -1.0. Pixels beyond the width map past the wall and rely on
            // the caller's clamp.
            float centreX = mWidth/2.0f;
            // For x of 0 the result stays -xLimit, which is what the left-hand formula gives for
            // 0. Before onSurfaceChanged has set mWidth, centreX is 0, so any positive x divides
            // by zero and gives positive infinity, which the caller clamps to xLimit.
            float xFactorNegative = -xLimit;
            float xFactorPositive = xLimit;
            
            if(x == centreX)
            {
                xFactorNegative = 0.0f;
            }
            else if(x == 0)  
            {
                
            }
            else if(x < centreX)
            {
                xFactorNegative = xFactorNegative * ((centreX - x)/centreX);
            }
            else if(x > centreX)
            {
                xFactorNegative = xFactorPositive*((x - centreX)/centreX);
            }
            
            return xFactorNegative;
        }		
    	
    	//---------------------------------------------------------------------------------
    	private float GetProjectedYCoordinate(float y)
        {
            // Screen y grows downward and world y upward, so the surface's middle row maps to 0
            // and smaller pixels map to positive y. On a 422-pixel-high surface with yLimit 1.9,
            // pixel 0 gives 1.9, 105.5 gives 0.95 and 422 gives -1.9.
            float centreY = mHeight/2.0f;
            // The final else is reached only when y is NaN, because every comparison with NaN is
            // false; it then returns -yLimit.
            float yFactorNegative = -yLimit;
            float yFactorPositive = yLimit;
            
            if(y == centreY)
            {
                yFactorPositive = 0.0f;
            }
            else if(y == 0)  
            {
                
            }
            else if(y < centreY)
            {
                yFactorPositive = yFactorPositive * ((centreY - y)/centreY);
            }
            else if(y > centreY)
            {
                yFactorPositive = yFactorNegative*((y - centreY)/centreY);
            }
            else
            {
                yFactorPositive = yFactorNegative;
            }
            
            return yFactorPositive;
            
        }
    	
    	//---------------------------------------------------------------------------------
		int currentIndexOfFlipAnumation;


    	
    	//---------------------------------------------------------------------------------
        public int[] getConfigSpec() 
        {
            // Attribute list asking for a 16-bit depth buffer, ended by EGL_NONE; the depth test
            // in onSurfaceCreated needs one to layer the coin over the background.
            int[] configSpec = { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
            return configSpec;
        }
        
        //---------------------------------------------------------------------------------
        public void onSurfaceChanged(GL10 gl, int w, int h) 
        {
	        // The size is kept for the touch projection. On a 320 × 480 surface the ratio is
	        // 0.667, so the view spans x from -2 to 2 and y from -3 to 3. The near plane 0 and far
	        // plane 15 take in both the coin at z -4 and the background at -9.
	        mWidth = w;
        	mHeight = h;

        	gl.glGetString(GL10.GL_EXTENSIONS);
        	gl.glViewport(0, 0, w, h);
            float ratio = (float) w / h;

        	gl.glMatrixMode(GL10.GL_PROJECTION);
        	gl.glLoadIdentity();

        	gl.glOrthof(-3.0f * ratio, 3.0f * ratio, -3.0f, 3.0f, 0.0f, 15.0f);
        }

		
		//--------------------------------------------------------------------------------------
		public void onSurfaceCreated(GL10 gl, EGLConfig config) 
		{
	         // Runs each time a GL surface and context are created, so the textures are loaded
	         // here into the current context. The depth test and the dithering switch-off set here
	         // stay in force for every frame.
	         gl.glDisable(GL10.GL_DITHER);
	        
	         gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
	                   GL10.GL_FASTEST);
	         
	         gl.glEnable(GL10.GL_DEPTH_TEST);
	         gl.glMatrixMode(GL10.GL_PROJECTION);
	         
	         gl_ref = gl;
	         mMyCoin.LoadAllTextures(gl_ref);
        }
    	
    	
    	//---------------------------------------------------------------------------------
    	private void LoadBackground2Texture(int unused,
                                          int id,
                                          GL10 gl, Context c)
        {
            gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);

            Bitmap bmp = BitmapFactory.decodeResource(c.getResources(), id);
            
            int[] pixels = new int[64*64];

            // getPixels throws if the decoded bitmap is narrower or shorter than 64 pixels,
            // because it reads a fixed 64 × 64 block from the top-left corner.
            bmp.getPixels(pixels, 0, 64, 0, 0, 64, 64);
            
            int[] pix1 = new int[64*64];
            
            // swap red and blue channels and flip the rows vertically
            for(int i=0; i<64; i++)
            {
                for(int j=0;j<64;j++)
                {
                    // Android pixels are 0xAARRGGBB ints. Swapping the red and blue bytes gives
                    // 0xAABBGGRR, whose bytes sit in memory as R, G, B, A on a little-endian
                    // device: the order GL_RGBA with GL_UNSIGNED_BYTE reads. For example,
                    // 0xFF112233 becomes 0xFF332211. Row i goes to row 63 - i because GL treats
                    // the first row of texel data as the bottom.
                    int pix = pixels[i*64 + j];
                    int pb=(pix>>16)&0xff;
                    int pr=(pix<<16)&0xff0000;
                    int px1=(pix&0xff00ff00) | pr | pb;
                    pix1[(64-i-1)*64 + j]=px1;
                }
            }
            
            IntBuffer tbuf = IntBuffer.wrap( pix1 );
            
            tbuf.position(0);
            
            gl.glTexImage2D(GL10.GL_TEXTURE_2D, 0, GL10.GL_RGBA, 64, 64, 
    				0, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, tbuf);

    		// REPEAT on both axes tiles the texture wherever texture coordinates go past 0 to 1.
    		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT );
    		gl.glTexParameterx(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        }

    	
    	//---------------------------------------------------------------------------------
    	private void startRotatingCoin()
        {
    		// A flip starts only when none is running and the last wobble was not cut short by a
    		// touch; in that second case the call just clears the flag. A new flip draws the
    		// result, clears the spin, sets the start and end indexes into animation_angle, and
    		// plays the flip sound.
    		if(coinStoppedByUSerDuringWobling == false)
            {
	    		if(startRotatingCoin == false)
	    		{
		    		startRotatingCoin = true;
		            stopRotatingCoin = false;
		            coinRotationBeingStopped = false;
		            
		            //-----------------------------------------------------------------------------
		            
		            coinFlipResult = getResult();
		            
		            mAngle_wobbleSpin = 0.0f;
		            
		            //-----------------------------------------------------------------------------
		            if(CoinSurfaceVisible == 0) // if heads is visible now
		            {
		            	// Heads starts at index 432 (720 degrees) and tails at 540 (900 degrees),
		            	// so the opening pose matches the face shown. Adding 864 ends on the same
		            	// face, and adding 972 ends 180 degrees further on. Example: heads showing
		            	// and tails drawn gives 432 + 972 = 1404, which is triple 468 at 2340
		            	// degrees, tails up.
		            	currentIndexOfFlipAnumation = minIndex_animation_angle_start_at_heads;
		            	
		            	if(coinFlipResult == 0) // if result also heads
		            	{
				            // All four branches set the same wobble from 90 down to 0; only the
				            // end index differs between them.
				            mAngle_wobbleValue_start = 90.0f;
				            mAngle_wobbleValue_end = 0.0f;
				            
				            maxIndex_animation_angle = currentIndexOfFlipAnumation + number_OF_Index_ForSameSide;
		            	}
		            	else // if result is tails
		            	{
		            		mAngle_wobbleValue_start = 90.0f;
				            mAngle_wobbleValue_end = 0.0f;
				            
				            maxIndex_animation_angle = currentIndexOfFlipAnumation + number_OF_Index_ForOtherSide;
		            	}
		            }
		            else // if tails is visible now
		            {
		            	currentIndexOfFlipAnumation = minIndex_animation_angle_start_at_tails;
		            	if(coinFlipResult == 0) // if result is heads
		            	{
		            		mAngle_wobbleValue_start = 90.0f;
				            mAngle_wobbleValue_end = 0.0f;
				            
				            maxIndex_animation_angle = currentIndexOfFlipAnumation + number_OF_Index_ForOtherSide;
		            	}
		            	else // if result is tails
		            	{
		            		mAngle_wobbleValue_start = 90.0f;
				            mAngle_wobbleValue_end = 0.0f;
				            
				            maxIndex_animation_angle = currentIndexOfFlipAnumation + number_OF_Index_ForSameSide;
		            	}
		            }
		            
		            // Set before any animation frame runs, so a touch that cuts the wobble short
		            // still leaves the drawn result face up.
		            CoinSurfaceVisible = coinFlipResult;
		            //-----------------------------------------------------------------------------
		            
		            coinFlipAnimationState = CoinFlipAnimationState.COIN_COMING_UP_NEARER;
		            MakeCoinFlipSound();
	    		}
            }
            else
            {
                coinStoppedByUSerDuringWobling = false;
            }
        }
    	
    	//---------------------------------------------------------------------------------
    	private int getResult()
        {
            // nextInt(100) gives 0 to 99, fifty even and fifty odd, so the raw result is 0 or 1
            // with even odds.
            int result = randomGenerator.nextInt(100);

            
            if(result % 2 == 0)
            {
                result = 0;
            }
            else
            {
                result = 1;
            }
            
            if (result == mCoinResult)
            {
                mNumOfConsecutiveSameResult++;

            }
            else
            {
                mCoinResult = result;
                mNumOfConsecutiveSameResult = 0;
            }

            boolean adjustResult = false;

            // break up long runs of the same result
            if (mNumOfConsecutiveSameResult >= 4)
                adjustResult = true;

           
            // From count 4 (five equal results) the result is flipped unless the uptime test
            // spares it. It is kept with about 1 in 2 odds at count 4, 1 in 3 at 5, 1 in 6 at 6, 1
            // in 8 at 7, and 1 in 15 from 8 to 14. From 15 on no case matches, so it is always
            // flipped. Example: a fifth heads in a row drawn at an odd uptime becomes tails.
            switch (mNumOfConsecutiveSameResult)
            {
                case 4:
                    if (SystemClock.uptimeMillis() % 2 == 0)
                        adjustResult = false;
                    break;

                case 5:
                    if (SystemClock.uptimeMillis() % 3 == 0)
                        adjustResult = false;
                    break;

                case 6:
                    if (SystemClock.uptimeMillis() % 6 == 0)
                        adjustResult = false;
                    break;

                case 7:
                    if (SystemClock.uptimeMillis() % 8 == 0)
                        adjustResult = false;
                    break;

                case 8:
                case 9:
                case 10:
                case 11:
                case 12:
                case 13:
                case 14:
                    if (SystemClock.uptimeMillis() % 15 == 0)
                        adjustResult = false;
                    break;
            }

            // A flipped result starts a new run at count 0, so the next draw is compared against
            // the new value.
            if (adjustResult == true)
            {
                result ^= 1;
                mCoinResult = result;
                mNumOfConsecutiveSameResult = 0;
            }

            return result;
        }
    	
    	//---------------------------------------------------------------------------------
    	@Override
    	public void onCompletion(MediaPlayer mp)
    	{
    		 mpCoinTouchingEdge.release();
    	}
    	
    	//-----------------------------------------
		private void MakeCoinTakSound()
		{
			// Wall hits make a sound and a haptic pulse only while the coin lies still; hits
			// during a flip or wobble stay silent. The play arguments are full left and right
			// volume, priority 1, no loop and normal rate.
			if(coinFlipAnimationState == CoinFlipAnimationState.COIN_LYING_ON_THE_FLOOR)
			{
				coinFlipSoundPool.play(takSound, 1, 1, 1, 0, 1);
				performHapticFeedback(HapticFeedbackConstants.LONG_PRESS);
			}
		}
		
		//-----------------------------------------
		private void MakeCoinFlipSound()
		{
			coinFlipSoundPool.play(flipSound, 1, 1, 1, 0, 1);
		}
		
		//-----------------------------------------
		private void MakeHeadsSound()
		{
			coinFlipSoundPool.play(headsSound, 1, 1, 1, 0, 1);
		}
		
		//-----------------------------------------
		private void MakeTailsSound()
		{
			coinFlipSoundPool.play(tailsSound, 1, 1, 1, 0, 1);
		}
		//----------------------------------------------------------------------------------
		private void stopRotatingCoin() 
		{
			 // Has no effect unless a flip is running. It then clears the flip flags and puts the
			 // coin in the lying state, which is why calling it on every lying frame changes
			 // nothing after the first.
			 if (startRotatingCoin == true)
	         {
				 startRotatingCoin = false;
				 stopRotatingCoin = true;
				 coinRotationBeingStopped = false;
				 coinFlipAnimationState = CoinFlipAnimationState.COIN_LYING_ON_THE_FLOOR;
	         }
			
		}
	
		//=======================================================================================
	
		private CoinNew mMyCoin;
		private GL10 gl_ref;
	     
	    Random randomGenerator;
		private float mAngle;
	    
		public float mAngle_temp = 0.00f;
		public float mAngle_tempReal = 0.00f;
        public float mAngle_wobbleSpin = 0.0f;
        public boolean coinRotating = false;
        /**
         * True from the start of a flip until the coin lies down or a touch stops the wobble;
         * while it is set, startRotatingCoin starts no new flip.
         */
        private boolean startRotatingCoin = false;
        private boolean stopRotatingCoin = false;
        private boolean coinRotationBeingStopped = false;
        public float mAngleX;
        public float mAngleY;
        /**
         * -1 until the first flip, then 0 or 1; it picks the wobble axis table and whether the
         * coin is turned to tails during the wobble.
         */
        private int coinFlipResult = -1;
        
        // x, y, z rotation angles per frame
        float[] animation_angle =
        	{
        	 0,0,0, 5,0,0, 10,0,0, 15,0,0, 20,0,0, 25,0,0, 30,0,0, 35,0,0, 40,0,0, 45,0,0,
        	 50,0,0, 55,0,0, 60,0,0, 65,0,0, 70,0,0, 75,0,0, 80,0,0, 85,0,0, 90,0,0, 95,0,0,
        	 100,0,0, 105,0,0, 110,0,0, 115,0,0, 120,0,0, 125,0,0, 130,0,0, 135,0,0, 140,0,0, 145,0,0,
        	 150,0,0, 155,0,0, 160,0,0, 165,0,0, 170,0,0, 175,0,0, 180,0,0, 185,0,0, 190,0,0, 195,0,0,
        	 200,0,0, 205,0,0, 210,0,0, 215,0,0, 220,0,0, 225,0,0, 230,0,0, 235,0,0, 240,0,0, 245,0,0,
        	 250,0,0, 255,0,0, 260,0,0, 265,0,0, 270,0,0, 275,0,0, 280,0,0, 285,0,0, 290,0,0, 295,0,0,
        	 300,0,0, 305,0,0, 310,0,0, 315,0,0, 320,0,0, 325,0,0, 330,0,0, 335,0,0, 340,0,0, 345,0,0,
        	 350,0,0, 355,0,0, 360,0,0, 365,0,0, 370,0,0, 375,0,0, 380,0,0, 385,0,0, 390,0,0, 395,0,0,
        	 400,0,0, 405,0,0, 410,0,0, 415,0,0, 420,0,0, 425,0,0, 430,0,0, 435,0,0, 440,0,0, 445,0,0,
        	 450,0,0, 455,0,0, 460,0,0, 465,0,0, 470,0,0, 475,0,0, 480,0,0, 485,0,0, 490,0,0, 495,0,0,
        	 500,0,0, 505,0,0, 510,0,0, 515,0,0, 520,0,0, 525,0,0, 530,0,0, 535,0,0, 540,0,0, 545,0,0,
        	 550,0,0, 555,0,0, 560,0,0, 565,0,0, 570,0,0, 575,0,0, 580,0,0, 585,0,0, 590,0,0, 595,0,0,
        	 600,0,0, 605,0,0, 610,0,0, 615,0,0, 620,0,0, 625,0,0, 630,0,0, 635,0,0, 640,0,0, 645,0,0,
        	 650,0,0, 655,0,0, 660,0,0, 665,0,0, 670,0,0, 675,0,0, 680,0,0, 685,0,0, 690,0,0, 695,0,0,
        	 700,0,0, 705,0,0, 710,0,0, 715,0,0, 720,0,0, 725,0,0, 730,0,0, 735,0,0, 740,0,0, 745,0,0,
        	 750,0,0, 755,0,0, 760,0,0, 765,0,0, 770,0,0, 775,0,0, 780,0,0, 785,0,0, 790,0,0, 795,0,0,
        	 800,0,0, 805,0,0, 810,0,0, 815,0,0, 820,0,0, 825,0,0, 830,0,0, 835,0,0, 840,0,0, 845,0,0,
        	 850,0,0, 855,0,0, 860,0,0, 865,0,0, 870,0,0, 875,0,0, 880,0,0, 885,0,0, 890,0,0, 895,0,0,
        	 900,0,0, 905,0,0, 910,0,0, 915,0,0, 920,0,0, 925,0,0, 930,0,0, 935,0,0, 940,0,0, 945,0,0,
        	 950,0,0, 955,0,0, 960,0,0, 965,0,0, 970,0,0, 975,0,0, 980,0,0, 985,0,0, 990,0,0, 995,0,0,
        	 1000,0,0, 1005,0,0, 1010,0,0, 1015,0,0, 1020,0,0, 1025,0,0, 1030,0,0, 1035,0,0, 1040,0,0, 1045,0,0,
        	 1050,0,0, 1055,0,0, 1060,0,0, 1065,0,0, 1070,0,0, 1075,0,0, 1080,0,0, 1085,0,0, 1090,0,0, 1095,0,0,
        	 1100,0,0, 1105,0,0, 1110,0,0, 1115,0,0, 1120,0,0, 1125,0,0, 1130,0,0, 1135,0,0, 1140,0,0, 1145,0,0,
        	 1150,0,0, 1155,0,0, 1160,0,0, 1165,0,0, 1170,0,0, 1175,0,0, 1180,0,0, 1185,0,0, 1190,0,0, 1195,0,0,
        	 1200,0,0, 1205,0,0, 1210,0,0, 1215,0,0, 1220,0,0, 1225,0,0, 1230,0,0, 1235,0,0, 1240,0,0, 1245,0,0,
        	 1250,0,0, 1255,0,0, 1260,0,0, 1265,0,0, 1270,0,0, 1275,0,0, 1280,0,0, 1285,0,0, 1290,0,0, 1295,0,0,
        	 1300,0,0, 1305,0,0, 1310,0,0, 1315,0,0, 1320,0,0, 1325,0,0, 1330,0,0, 1335,0,0, 1340,0,0, 1345,0,0,
        	 1350,0,0, 1355,0,0, 1360,0,0, 1365,0,0, 1370,0,0, 1375,0,0, 1380,0,0, 1385,0,0, 1390,0,0, 1395,0,0,
        	 1400,0,0, 1405,0,0, 1410,0,0, 1415,0,0, 1420,0,0, 1425,0,0, 1430,0,0, 1435,0,0, 1440,0,0, 1445,0,0,
        	 1450,0,0, 1455,0,0, 1460,0,0, 1465,0,0, 1470,0,0, 1475,0,0, 1480,0,0, 1485,0,0, 1490,0,0, 1495,0,0,
        	 1500,0,0, 1505,0,0, 1510,0,0, 1515,0,0, 1520,0,0, 1525,0,0, 1530,0,0, 1535,0,0, 1540,0,0, 1545,0,0,
        	 1550,0,0, 1555,0,0, 1560,0,0, 1565,0,0, 1570,0,0, 1575,0,0, 1580,0,0, 1585,0,0, 1590,0,0, 1595,0,0,
        	 1600,0,0, 1605,0,0, 1610,0,0, 1615,0,0, 1620,0,0, 1625,0,0, 1630,0,0, 1635,0,0, 1640,0,0, 1645,0,0,
        	 1650,0,0, 1655,0,0, 1660,0,0, 1665,0,0, 1670,0,0, 1675,0,0, 1680,0,0, 1685,0,0, 1690,0,0, 1695,0,0,
        	 1700,0,0, 1705,0,0, 1710,0,0, 1715,0,0, 1720,0,0, 1725,0,0, 1730,0,0, 1735,0,0, 1740,0,0, 1745,0,0,
        	 1750,0,0, 1755,0,0, 1760,0,0, 1765,0,0, 1770,0,0, 1775,0,0, 1780,0,0, 1785,0,0, 1790,0,0, 1795,0,0,
        	 1800,0,0, 1805,0,0, 1810,0,0, 1815,0,0, 1820,0,0, 1825,0,0, 1830,0,0, 1835,0,0, 1840,0,0, 1845,0,0,
        	 1850,0,0, 1855,0,0, 1860,0,0, 1865,0,0, 1870,0,0, 1875,0,0, 1880,0,0, 1885,0,0, 1890,0,0, 1895,0,0,
        	 1900,0,0, 1905,0,0, 1910,0,0, 1915,0,0, 1920,0,0, 1925,0,0, 1930,0,0, 1935,0,0, 1940,0,0, 1945,0,0,
        	 1950,0,0, 1955,0,0, 1960,0,0, 1965,0,0, 1970,0,0, 1975,0,0, 1980,0,0, 1985,0,0, 1990,0,0, 1995,0,0,
        	 2000,0,0, 2005,0,0, 2010,0,0, 2015,0,0, 2020,0,0, 2025,0,0, 2030,0,0, 2035,0,0, 2040,0,0, 2045,0,0,
        	 2050,0,0, 2055,0,0, 2060,0,0, 2065,0,0, 2070,0,0, 2075,0,0, 2080,0,0, 2085,0,0, 2090,0,0, 2095,0,0,
        	 2100,0,0, 2105,0,0, 2110,0,0, 2115,0,0, 2120,0,0, 2125,0,0, 2130,0,0, 2135,0,0, 2140,0,0, 2145,0,0,
        	 2150,0,0, 2155,0,0, 2160,0,0, 2165,0,0, 2170,0,0, 2175,0,0, 2180,0,0, 2185,0,0, 2190,0,0, 2195,0,0,
        	 2200,0,0, 2205,0,0, 2210,0,0, 2215,0,0, 2220,0,0, 2225,0,0, 2230,0,0, 2235,0,0, 2240,0,0, 2245,0,0,
        	 2250,0,0, 2255,0,0, 2260,0,0, 2265,0,0, 2270,0,0, 2275,0,0, 2280,0,0, 2285,0,0, 2290,0,0, 2295,0,0,
        	 2300,0,0, 2305,0,0, 2310,0,0, 2315,0,0, 2320,0,0, 2325,0,0, 2330,0,0, 2335,0,0, 2340,0,0, 2345,0,0,
        	 2350,0,0, 2355,0,0, 2360,0,0, 2365,0,0, 2370,0,0, 2375,0,0, 2380,0,0, 2385,0,0, 2390,0,0, 2395,0,0,
        	 2400,0,0, 2405,0,0, 2410,0,0, 2415,0,0, 2420,0,0, 2425,0,0, 2430,0,0, 2435,0,0, 2440,0,0, 2445,0,0,
        	 2450,0,0, 2455,0,0, 2460,0,0, 2465,0,0, 2470,0,0, 2475,0,0, 2480,0,0, 2485,0,0, 2490,0,0, 2495,0,0,
        	 2500,0,0, 2505,0,0, 2510,0,0, 2515,0,0, 2520,0,0,
        };
        
        /**
         * animation_angle holds x, y, z triples whose x angle grows by 5 degrees per triple, so
         * float index i means (i / 3) × 5 degrees: 432 is 720 and 540 is 900. The start indexes
         * and spans here are multiples of 3, so per-frame steps of 15 always land on the start of
         * a triple. startRotatingCoin resets maxIndex_animation_angle for every flip.
         */
        int maxIndex_animation_angle = (126*12);
        int minIndex_animation_angle = 432;
        int minIndex_animation_angle_start_at_heads = (36*12);
        int minIndex_animation_angle_start_at_tails = (45*12);
        int number_OF_Index_ForSameSide =  (72*12);
        int number_OF_Index_ForOtherSide =  (81*12);
        
        private float scaleFactor_coin = 1.0f;
        private float scaleFactor_surface = 1.0f;
        
        /**
         * Coin scale for each rise step, from 1.0 to 2.1 in steps of 0.1.
         */
        float[] animation_scale_factor_coin =
    	{
        	1.0f,
        	1.1f,
        	1.2f,
        	1.3f,
        	1.4f,
        	1.5f,
        	1.6f,
        	1.7f,
        	1.8f,
        	1.9f,
        	2.0f,
        	2.1f,
    	};
        
        /**
         * Background scale for each step, from 1.0 down to 0.78; it is read with the same index as
         * the coin table, so both change together.
         */
        float[] animation_scale_factor_background =
    	{
        	1.0f,
        	0.98f,
        	0.96f,
        	0.94f,
        	0.92f,
        	0.90f,
        	0.88f,
        	0.86f,
        	0.84f,
        	0.82f,
        	0.80f,
        	0.78f,
    	};
        
        /**
         * Must remain the last index of both scale tables, because the rise clamps to it and both
         * tables are read at that index.
         */
        int maxIndex_animation_scale_factor = 11;
        
        private float mAngle_XAxis;
        private float mAngle_YAxis;
        private float mAngle_ZAxis;
        public float mXAxisValue_wobble;
        public float mYAxisValue_wobble;
        public float mZaxisValue_wobble;
        
        /**
         * Tilt axes for the heads wobble: 24 x, y, z triples going once round a square from (0, 1)
         * through the left, bottom and right sides. z is always 0, so the coin tips about an axis
         * lying in its own plane.
         */
        float[] animation_wobble_axis_heads =
        	{
    		 0.0f, 1.0f, 0.0f,
    		 
    		 -0.199f, 1.0f, 0.0f,
    		 -0.668f, 1.0f, 0.0f,
    		 
    		 -1.0f, 1.0f, 0.0f,
    		 
    		 -1.0f, 0.688f, 0.0f,
    		 -1.0f, 0.199f, 0.0f,
    		 -1.0f, 0.0f, 0.0f,
    		 -1.0f,-0.199f, 0.0f,
    		 -1.0f,-0.668f, 0.0f,
    		 
    		 -1.0f, -1.0f, 0.0f,
    		 
    		 -0.668f, -1.0f, 0.0f,
    		 -0.199f, -1.0f, 0.0f,
    		 0.0f, -1.0f, 0.0f,
    		 0.199f, -1.0f, 0.0f,
    		 0.668f, -1.0f, 0.0f,
    		 1.0f, -1.0f, 0.0f,
    		 
    		 1.0f, -0.668f, 0.0f,
    		 1.0f, -0.199f, 0.0f,
    		 1.0f, 0.0f, 0.0f,
    		 1.0f, 0.199f, 0.0f,
    		 1.0f, 0.668f, 0.0f,
    		 1.0f, 1.0f, 0.0f,
    		 0.668f, 1.0f, 0.0f,
    		 0.199f, 1.0f, 0.0f,
    		};
        
        /**
         * The tails wobble goes round the same square in the opposite direction, starting at (0,
         * 1).
         */
        float[] animation_wobble_axis_tails =
    	{
		 0.0f, 1.0f, 0.0f,
		 0.199f, 1.0f, 0.0f,
		 0.668f, 1.0f, 0.0f,
		 
		 1.0f, 1.0f, 0.0f,
		 
		 1.0f, 0.668f, 0.0f,
		 1.0f, 0.199f, 0.0f,
		 1.0f, 0.0f, 0.0f,
		 1.0f,-0.199f, 0.0f,
		 1.0f,-0.668f, 0.0f,
		 
		 1.0f, -1.0f, 0.0f,
		 
		 0.668f, -1.0f, 0.0f,
		 0.199f, -1.0f, 0.0f,
		 0.0f, -1.0f, 0.0f,
		 -0.199f, -1.0f, 0.0f,
		 -0.668f, -1.0f, 0.0f,
		 -1.0f, -1.0f, 0.0f,
		 
		 -1.0f, -0.668f, 0.0f,
		 -1.0f, -0.199f, 0.0f,
		 -1.0f, 0.0f, 0.0f,
		 -1.0f, 0.199f, 0.0f,
		 -1.0f, 0.688f, 0.0f,
		 -1.0f, 1.0f, 0.0f,
		 -0.668f, 1.0f, 0.0f,
		 -0.199f, 1.0f, 0.0f,
		};
        
        /**
         * Comes to 71. The heads table has the same 72 floats, so one wrap check covers both
         * tables.
         */
        int maxIndex_animation_woblbe_axis = ((animation_wobble_axis_tails.length) - 1);
        
        /**
         * Wobble tilt in degrees: start counts down on each wobble frame and end is where it
         * stops; startRotatingCoin sets both.
         */
        public float mAngle_wobbleValue_start = 0.0f;
        public float mAngle_wobbleValue_end = 0.0f;
        
        int currentIndexOfScaleFactor = 0;
        int currentIndexOfWobbleAxis = 0;
        
        /**
         * Set when a touch ends a wobble; the next startRotatingCoin call clears it instead of
         * starting a flip.
         */
        private boolean coinStoppedByUSerDuringWobling = false;
        
        private float mXCoordinate = 0;
        private float mYCoordinate = 0;
        private float mZAxisRotationangle = 0.0f;
        									    		
        /**
         * Latest accelerometer x and y from onSensorChanged; the tilt model compares them against
         * ±2 and ±4 on each frame.
         */
        public float mXAccelReading = 0.0f;
        public float mYAccelReading = 0.0f;

    }
    
    //---------------------------------------------------------------------------------
    @Override
	public void onAccuracyChanged(int sensor, int accuracy) 
	{
		
	}

    //---------------------------------------------------------------------------------
    float lastPitchValue = 0.0F;
    long timeStampWhenLastPitchValueWasMEasured;
    
    //---------------------------------------------------------------------------------
    @Override
	public void onSensorChanged(int sensor, float[] values) 
	{
    	// Handles the older SensorListener callback, whose orientation values[1] is the pitch in
    	// degrees. A fall of more than 25 degrees within 150 ms of the last reading, while the
    	// coin lies still, counts as a flick and starts a flip. For example, pitch going from -10
    	// to -40 between readings 80 ms apart starts one.
    	switch (sensor) 
    	{
	      case SensorManager.SENSOR_ORIENTATION:

	    	  // A stored pitch of exactly 0 counts as unseeded, so the first reading, and any
	    	  // reading after a level one, resets the baseline and its time.
	    	  if(lastPitchValue == 0.0F)
	          {
	              lastPitchValue = values[1];
	              timeStampWhenLastPitchValueWasMEasured = System.currentTimeMillis();
	          }

	          synchronized (lockObject)
	          {
                  if(mCoinRenderer.coinFlipAnimationState == CoinFlipAnimationState.COIN_LYING_ON_THE_FLOOR)
                  {
                      long currentTimeStamp = System.currentTimeMillis();

                      if(sensor == SensorManager.SENSOR_ORIENTATION)
                      {
                          float pitchValueDiff = lastPitchValue - values[1];

                          long timeDurationDifference = currentTimeStamp - timeStampWhenLastPitchValueWasMEasured;

                          if(pitchValueDiff > 25.0F)
                          {
                              if(timeDurationDifference < 150) // in ms
                                  mCoinRenderer.startRotatingCoin();

                          }

                          // The baseline is updated only while the coin lies still. After a flip,
                          // the first reading is compared with a time from before it, and the long
                          // gap fails the 150 ms test.
                          lastPitchValue = values[1];
                          timeStampWhenLastPitchValueWasMEasured = System.currentTimeMillis();
                      }
                  }

	          }
	          
	          
	          break;
	      case SensorManager.SENSOR_ACCELEROMETER:
	    	  
	    	  // Only x and y are kept; onDrawFrame reads them on the GL thread for the tilt model.
	    	  mCoinRenderer.mXAccelReading = values[0];
	    	  mCoinRenderer.mYAccelReading = values[1];
	    	  
	    	  break;
      }
	}
    
    Object lockObject = new Object();
    
    private final float TOUCH_SCALE_FACTOR = 0.5625f;
    private final float TRACKBALL_SCALE_FACTOR = 36.0f;
	
	private float mPreviousX;
	private float mPreviousY;
	public MyCoinRenderer mCoinRenderer;
	/**
	 * Direction codes shared by the motion code of both axes: 0 is moving toward +, 1 toward -, 2
	 * idle. Both axes start idle.
	 */
	private int xDirection = 2;
	private int yDirection = 2;
	/**
	 * Speed change per frame when speeding up or slowing down. MAX_ACCELERATION caps the speed at
	 * 0.04 per frame under moderate tilt; strong tilt uses a 0.08 cap written inline.
	 */
	private final float DEACCELERATION_FACTOR = 0.005f;
	private final float ACCELERATION_FACTOR = 0.005f;
	
	private final float MAX_ACCELERATION = 0.04f;
	/**
	 * Spin in degrees per frame, shared by the wall-spin and free-spin rules. ROTATION_DIRECTION
	 * is 1 to add to the z angle and 0 to subtract from it.
	 */
	private float ROTATION_FACTOR = 0.0f;
	private float ROTATION_DIRECTION = 0.0f;
	
	private final float ACCELEROMETER_XFACTOR = 2.0f;
	private final float ACCELEROMETER_YFACTOR = 2.0f;
	
	/**
	 * Per-frame step, applied along the direction code; its sign is therefore normally positive,
	 * and the code checks for values below zero.
	 */
	private float yDistance = 0.0f;
	private float xDistance = 0.0f;
	/**
	 * One flag per wall: set by the first rebound so that the next hit pins the coin, and cleared
	 * by tilting the other way.
	 */
	private boolean yBumpPositive = false;
	private boolean yBumpNegative = false;
	
	private boolean xBumpPositive = false;
	private boolean xBumpNegative = false;
	
	/**
	 * Wall positions in GL units, within the ±3 vertical view; both constructors change xLimit to
	 * 1.0.
	 */
	private float yLimit = 1.90f;
	private float xLimit = 1.35f;
	
    // Sound pool define
    SoundPool coinFlipSoundPool; 
    /**
     * Sound ids returned by SoundPool.load; the renderer constructor loads takSound and flipSound.
     */
    int takSound;
    int flipSound;
    int headsSound;
    int tailsSound;
    MediaPlayer mpCoinTouchingEdge;
	
	/**
	 * Flip phases in the order they run: rise and grow, hold at full size, fall and shrink,
	 * wobble, then lie still. The renderer starts in the lying state.
	 */
	public enum CoinFlipAnimationState 
	{
	COIN_COMING_UP_NEARER,
    COIN_FLIPPING_AT_NEAREST,
    COIN_GOING_DOWN_FARTHER,
    COIN_WOBBLING_AT_BACKGROUND_SURFACE,
    COIN_LYING_ON_THE_FLOOR
	
	}
}
