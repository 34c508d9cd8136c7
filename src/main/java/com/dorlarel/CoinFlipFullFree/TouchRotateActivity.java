/*
 * Runs the main coin screen: an OpenGL touch view fed by sensor readings, a sliding drawer whose
 * two entries open the background and coin pickers, and an ad banner that slides in and out on a
 * timer. Pickers are started for a result, and their answer is written as an index to the
 * "coinFlipPrefs" preferences. On first launch a default coin index is written there from the
 * device country. The ad cycle is a loop between the ad view listener, a one-thread scheduler and
 * two animation listeners that share the isAdVisible flag. The constructor builds those listeners,
 * and onCreate builds the animations and timer before it asks for the first ad.
 */
package com.dorlarel.CoinFlipFullFree;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Color;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.torroza.android.TorrozaAdView;
import com.torroza.android.TorrozaAdViewListener;

import java.io.File;
import java.util.Locale;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TouchRotateActivity extends Activity{
	
	private GLSurfaceView		    mGLSurfaceView;
	private TouchSurfaceView	    mTouchSurfaceView;
	private SensorManager		    mSensorManager;
	Resources                       resourceObjectForGettingInternationalizedStrings;
	 
	View.OnClickListener    mChooseBackground, mChooseCoin;	
	
	private final TorrozaAdViewListener nexgAgeAdViewListener;
	/**
	 * Seconds the banner stays down before the timer slides it back up.
	 */
	private final long durationAdIsVisibleToUser = 10;
	/**
	 * Seconds between an ad arriving and the start of its slide-in.
	 */
	private final long durationToWaitForAdviewToRefresh = 1;	
	/**
	 * True from the end of the slide-in to the end of the slide-out; it is read and written only
	 * on the UI thread, because the timer work goes through runOnUiThread and animation callbacks
	 * run there.
	 */
	private boolean   isAdVisible = false;
	
    public static float ScreenDensity;
	public static float ScaleFactorX;
	public static float ScaleFactorY;
	
	private TorrozaAdView adView;
	private final Animation.AnimationListener negAgeAdviewSlideDownAnimationListener, negAgeAdviewSlideUpAnimationListener;	
	private ScheduledExecutorService scheduleTaskExecutor;
	private Runnable timerRunnable;
	private TranslateAnimation slideDownAnimation, slideUpAnimation;
	private SlidingDrawer slidingDrawer;
	
    /** Called when the activity is first created. */
    @Override protected void onCreate(Bundle icicle) 
    {
        super.onCreate(icicle);
                
        resourceObjectForGettingInternationalizedStrings = getResources();
        // Scale against a 320x480 base; a 720x1280 screen gives 2.25 for X and about 2.67 for Y.
        ScaleFactorX = getResources().getDisplayMetrics().widthPixels/320f;
    	ScaleFactorY = getResources().getDisplayMetrics().heightPixels/480f;
    	ScreenDensity = getResources().getDisplayMetrics().density;
    	// Banner height in pixels, taken as 50 density-independent units; at density 2.0 this is
    	// 100, so each slide moves the banner 100 px.
    	int addViewPixels = (int)(50*ScreenDensity);
	
		setContentView(R.layout.surface_view_with_advertisment);
		setVolumeControlStream(AudioManager.STREAM_MUSIC);	
		  
		setupDefaultCoinBasedOnLocale();
	
		adView = (TorrozaAdView)findViewById(R.id.torrozaAdView);
    	adView.setBackgroundColor(Color.BLACK);
		adView.setListener(nexgAgeAdViewListener);		
	
		// Starts the banner one full banner height above its place and ends it in place, with no
		// sideways movement.
		slideDownAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, //fromXType
			    					           0, //fromXDelta
			    						       Animation.RELATIVE_TO_SELF, //toXType
			    						       0,//toXDelta
			    						       Animation.ABSOLUTE,//fromYType
			    						       -addViewPixels,//fromYDelta
			    						       Animation.ABSOLUTE,//toYType
			    						       0);  //toYDelta
	
		slideDownAnimation.setInterpolator(new BounceInterpolator());
		slideDownAnimation.setDuration(1600);
		// Fill-after keeps the end offset once the animation stops; without it the view snaps back
		// to its layout position.
		slideDownAnimation.setFillAfter(true);
		slideDownAnimation.setAnimationListener(negAgeAdviewSlideDownAnimationListener);
	
		// The reverse path, from its place to one banner height above, where fill-after keeps it
		// hidden.
		slideUpAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, //fromXType
			   				                       0, //fromXDelta
				    						       Animation.RELATIVE_TO_SELF, //toXType
				    						       0,//toXDelta
				    						       Animation.ABSOLUTE,//fromYType
				    						       0,//fromYDelta
				    						       Animation.ABSOLUTE,//toYType
				    						       -addViewPixels);  //toYDelta
	
		slideUpAnimation.setInterpolator(new AccelerateInterpolator(0.99f));
		slideUpAnimation.setDuration(1000);
		slideUpAnimation.setFillAfter(true);
		slideUpAnimation.setAnimationListener(negAgeAdviewSlideUpAnimationListener);	
	
		// A single thread, so timer runs never overlap; the view work itself is handed back to the
		// UI thread.
		scheduleTaskExecutor= Executors.newScheduledThreadPool(1);		
	
		timerRunnable = new Runnable()
							{
								@Override
								public void run() 
								{
									runOnUiThread(new Runnable()
		           				                  {
		           				                 	 @Override
												     public void run()
		           				                	 {
		           				                		 // A visible banner has had its time and slides out;
		           				                		 // otherwise it is made visible first so the slide-in
		           				                		 // can be drawn.
		           				                		 if (isAdVisible)
		           				        				 {
		           				                			 adView.startAnimation(slideUpAnimation);
														 }
														 else
														 {
														     adView.setVisibility(View.VISIBLE);
														     adView.startAnimation(slideDownAnimation);
														 }
													}
		 	 	 	 	 	  						}
		 	 	 	 	 	  );
	 							}
							};
		// Asks for the first ad. Its arrival in onReceiveAd starts the cycle, so this comes after
		// the animations, executor and runnable exist.
		adView.rollover();
		
        mGLSurfaceView = (GLSurfaceView)findViewById(R.id.glsurfaceview);
        mGLSurfaceView.requestFocus();
        mGLSurfaceView.setFocusableInTouchMode(true);
        mGLSurfaceView.setKeepScreenOn(true);
        
        // The layout's glsurfaceview element must be a TouchSurfaceView, or this cast throws
        // ClassCastException.
        mTouchSurfaceView = (TouchSurfaceView)mGLSurfaceView;
         
        mSensorManager = (SensorManager)getSystemService(SENSOR_SERVICE);
        
        TextView txtChooseBackground = (TextView)findViewById(R.id.txt_choose_background);
        // These listeners were built in the constructor, so they are already non-null here.
        txtChooseBackground.setOnClickListener(mChooseBackground);
        TextView txtChooseCoin = (TextView)findViewById(R.id.txt_choose_coin);
        txtChooseCoin.setOnClickListener(mChooseCoin);
        
        slidingDrawer = (SlidingDrawer)findViewById(R.id.slide_drawer_menu);
        slidingDrawer.close();
    }
    
    private void setupDefaultCoinBasedOnLocale()
    {
    	SharedPreferences settings = getSharedPreferences("coinFlipPrefs", MODE_PRIVATE);
		Locale deviceLocale;
		int selectedCoin = 0;
		// Stays 0 until a default has been saved once, so the country default is written at most
		// once and never overwrites a later pick.
		int isDefaultCoinForLocaleSaved = settings.getInt("defaultCoinForLocaleSaved", 0); // returns 0 by default
		
    	if (isDefaultCoinForLocaleSaved == 0)  // default code will return 0
		{		
			deviceLocale = getResources().getConfiguration().locale;
			String deviceCountry;
			// A locale whose string form is "zz_ZZ" skips the lookup and saves nothing, so the
			// check runs again on the next launch.
			if (!deviceLocale.toString().equals("zz_ZZ"))
			{
				// Three-letter country code; any country not listed keeps index 0, the same as
				// "USA".
				deviceCountry = deviceLocale.getISO3Country();
				
				if (deviceCountry.equals("USA")) { selectedCoin = 0;}
				else if(deviceCountry.equals("GBR")) { selectedCoin = 1;}
				else if (deviceCountry.equals("DEU")) { selectedCoin = 2;}
				else if (deviceCountry.equals("FRA")) { selectedCoin = 3;}
				else if (deviceCountry.equals("CHN")) { selectedCoin = 4;}
				else if (deviceCountry.equals("JPN")) { selectedCoin = 5;}
				else if(deviceCountry.equals("ITA")) { selectedCoin = 11;}
				else if (deviceCountry.equals("KOR")) { selectedCoin = 23;}
				else if (deviceCountry.equals("AUS")) { selectedCoin = 6;}
				else if (deviceCountry.equals("IND")) { selectedCoin = 7;}
				else if (deviceCountry.equals("ESP")) { selectedCoin = 8;}
				else if (deviceCountry.equals("AUT")) { selectedCoin = 9;}
				else if (deviceCountry.equals("BEL")) { selectedCoin = 10;}
				else if (deviceCountry.equals("GRC")) { selectedCoin = 12;}				
				else if (deviceCountry.equals("NLD")) { selectedCoin = 13;}
				else if (deviceCountry.equals("PRT")) { selectedCoin = 14;}
				else if (deviceCountry.equals("FIN")) { selectedCoin = 15;}
				else if (deviceCountry.equals("IRL")) { selectedCoin = 16;}
				else if (deviceCountry.equals("CHE")) { selectedCoin = 17;}
				else if (deviceCountry.equals("TUR")) { selectedCoin = 18;}				
				else if (deviceCountry.equals("BRA")) { selectedCoin = 19;}
				else if (deviceCountry.equals("CAN")) { selectedCoin = 20;}
				else if (deviceCountry.equals("MEX")) { selectedCoin = 21;}
				else if (deviceCountry.equals("RUS")) { selectedCoin = 22;}				
				else if (deviceCountry.equals("ARG")) { selectedCoin = 24;}
				else if (deviceCountry.equals("MYS")) { selectedCoin = 25;}
				else if (deviceCountry.equals("IDN")) { selectedCoin = 26;}
				else if (deviceCountry.equals("THA")) { selectedCoin = 27;}
				
				SharedPreferences.Editor editor = settings.edit();
				editor.putInt("selectedCoin", selectedCoin);
				editor.putInt("defaultCoinForLocaleSaved", 1);
				// commit writes synchronously, so the flag and coin are stored before the screen
				// goes on.
				editor.commit();
			}
		}
    }
    
    private void openChooseCoinScreen()
    {
       Intent myIntent = new Intent(getApplicationContext(), CoinToChoose.class);
       // Request code 0 sends the result to the coin branch of onActivityResult.
       startActivityForResult(myIntent, 0);
    }
    
    private void openChooseCoinNewScreen()
    {
       Intent myIntent = new Intent(getApplicationContext(), CoinToChooseNew.class);
       startActivityForResult(myIntent, 0);
    }
    
    private void openChooseBackGroundScreen()
    {
       Intent myIntent = new Intent(getApplicationContext(), BackGroundToChoose.class);
       // Request code 1 sends the result to the background branch.
       startActivityForResult(myIntent, 1);
    }

    private void openBuyPaidVersionScreen()
    {
    	Intent myIntent = new Intent(getApplicationContext(), BuyPaidVersion.class);
        // Also request code 0, so an intent returned from this screen is stored as selectedCoin,
        // like a coin pick.
        startActivityForResult(myIntent, 0);
	}
    
    private void openMoreAppsScreen()
    {
    	Intent myIntent = new Intent(getApplicationContext(), MoreAppsActivity.class);
    	// Started without a result, so no preference changes on return.
    	startActivity(myIntent);
    }
    
    /**
     * resultCode is stored directly as the coin or background index. The pickers hand back an
     * intent with the pick; a screen closed with back (result code 0 too) hands back none and
     * changes nothing.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
    {
	  if(data == null) // cancelled, nothing picked
		  return;
	  if(requestCode==0) // for CoinToChoose
	  {
		SharedPreferences settings = getSharedPreferences("coinFlipPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		// A picker that finishes with result code 5 and an intent stores 5 here; other request
		// codes store nothing.
		editor.putInt("selectedCoin", resultCode);
		editor.commit();
	  }
	  else if(requestCode==1) // for BackGroundToChoose
	  {
		SharedPreferences settings = getSharedPreferences("coinFlipPrefs", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt("selectedBg", resultCode);
		editor.commit();
      }
	}
    
    @Override
    protected void onResume()
    {
	    super.onResume();
	    // Registers the touch view for orientation and accelerometer readings at once through a
	    // bitmask, at the fastest rate; onStop unregisters it.
	    mSensorManager.registerListener(mTouchSurfaceView, 
	    		                        SensorManager.SENSOR_ORIENTATION | SensorManager.SENSOR_ACCELEROMETER,
	    		                        SensorManager.SENSOR_DELAY_FASTEST);
	    // GLSurfaceView needs onResume and onPause passed on to restart and pause its render
	    // thread.
	    mGLSurfaceView.onResume();
    }
    
    @Override
    protected void onStop()
    {
    	mSensorManager.unregisterListener(mTouchSurfaceView);
    	// The app's cache directory is emptied on every stop.
    	trimCache(this);
    	super.onStop();
    } 
    
    public static void trimCache(Activity context)
    {
        try
        {
            File dir = context.getCacheDir();
            // Any exception from the cache walk is swallowed, so a failed delete never stops
            // onStop.
            if (dir != null && dir.isDirectory())
            {
        	   deleteDir(dir);
            }
        }catch (Exception e)
        {}
    }
    
    /**
     * Deletes depth-first and returns false at the first child that cannot be deleted, leaving the
     * rest in place.
     */
    public static boolean deleteDir(File dir)
    {
	    if (dir != null && dir.isDirectory())
	    {
	      String[] children = dir.list();
	      for (int i = 0; i < children.length; i++)
	      {
	        boolean success = deleteDir(new File(dir, children[i]));
	        if (!success)
	        {
	          return false;
	        }
	      }
	    }
	    // For a plain file the loop is skipped and only the file is deleted; a directory is
	    // deleted once its children are gone.
	    return dir.delete();
	}
    
    @Override
    protected void onDestroy()
    {
    	// The ad cycle ends with the screen: an ad still on its way starts no timer, and the
    	// timer's thread stops.
    	adView.setListener(null);
    	scheduleTaskExecutor.shutdownNow();
    	super.onDestroy();
    }
    
    @Override
    protected void onPause()
    {
	    super.onPause();
	    mGLSurfaceView.onPause();
    }
    
    /**
     * The listeners are built here because final fields must be set in the constructor. They read
     * slidingDrawer, scheduleTaskExecutor, timerRunnable and adView only when they fire, which is
     * after onCreate has set those fields.
     */
    public TouchRotateActivity()
    {
    	mChooseBackground= new View.OnClickListener()
		 				   {
		 		               @Override
		 		               public void onClick(View v) 
		 		               {
		 		                   openChooseBackGroundScreen();
		 		                   // The drawer is closed once the picker has been started, so it
		 		                   // is shut when the user comes back.
		 		                   slidingDrawer.close();
		 		               }
		 		           };
		 		           
		mChooseCoin= new View.OnClickListener() 
		 		     {
		 		         @Override
		 		         public void onClick(View v) 
		 		         {
		 		        	 openChooseCoinNewScreen();
		 		        	 slidingDrawer.close();
		 		         }
		 		     };
		 		     
		nexgAgeAdViewListener = new TorrozaAdViewListener()
								{
							    	 @Override
								     public void onReceiveAd(TorrozaAdView adView) 
							    	 {
									    // An ad has loaded: the timer runs after one second and,
									    // with the banner not visible, slides it in.
									    scheduleTaskExecutor.schedule(timerRunnable, 
						    			                              durationToWaitForAdviewToRefresh, 
						    			                              TimeUnit.SECONDS);
									 }
									 
									 // Does nothing, so a failed load schedules no slide-in.
									 @Override
								     public void onFailedToReceiveAd(TorrozaAdView adView) 
							    	 {
									 }
									 
									 @Override
								     public void onPresentScreen(TorrozaAdView adView) 
							    	 {
									 }
									 
									 @Override
								     public void onDismissScreen(TorrozaAdView adView) 
							    	 {
									 }
									 
									 @Override
								     public void onHide(TorrozaAdView adView) 
							 		 {
									 }
									 
									 @Override
								     public void onResize(TorrozaAdView adView, int x, int y) 
							    	 {	
									 }
								};
		
		negAgeAdviewSlideDownAnimationListener = new Animation.AnimationListener()
												 {
											    	 @Override
													 public void onAnimationEnd(Animation animation) 
											    	 {
											    		// The slide-in has ended: marks the banner visible
											    		// and schedules the timer for ten seconds, when it
											    		// will slide the banner out.
											    		isAdVisible = true;
											    		scheduleTaskExecutor.schedule(timerRunnable, 
											    				                      durationAdIsVisibleToUser, 
											    				                      TimeUnit.SECONDS);
													 }
													 
											    	 @Override
													 public void onAnimationRepeat(Animation animation) 
											    	 {
													 }
													 
											    	 @Override
													 public void onAnimationStart(Animation animation) 
											    	 {
													 }
												 };
												 
		negAgeAdviewSlideUpAnimationListener = new Animation.AnimationListener()
												 {
													 @Override
										    		 public void onAnimationEnd(Animation animation) 
										    		 {
													    // Clears the flag before the next ad is requested,
													    // so that ad's arrival leads to a slide-in, which
													    // closes the loop.
													    isAdVisible = false;
													    adView.rollover();
													 }
													 
										    		 @Override
													 public void onAnimationRepeat(Animation animation) 
										    		 {										 	
													 }
													 
										    		 @Override
													 public void onAnimationStart(Animation animation) 
										    		 {									 	 
													 }
												 };
    }
}
