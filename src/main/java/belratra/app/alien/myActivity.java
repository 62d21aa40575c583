/*
 * Runs a tap-to-shoot game in which targets rise from the bottom of a 320-wide portrait screen,
 * wander between random points and escape off the top unless they are shot. A Panel view draws the
 * scene and turns taps into shots and screen changes, while a Timer task moves bullets and
 * targets, checks hits and spawns new targets. Both work on shared fields: parallel arrays indexed
 * by slot hold each target's and each bullet's position, velocity and state, and mode selects
 * intro (0), play (1) or level bonus (2). Touches move between modes, and onDraw ends a game or a
 * level. The high score is kept in a private file through manage_hs, ReadSettings and
 * WriteSettings, which run at startup and when lives run out.
 */
package belratra.app.alien;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.admob.android.ads.AdView;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.Timer;
import java.util.TimerTask;

//the code relies on the traditional use of a "Timer()" to keep the computer updated on 
// the score, moving objects, etc.  At fixed intervals, the computer cruises through
// the object lists to move bullets, bubbles, etc.  Also at this time, the game calls
// the periodic "postInvalidate()" calls that update what shows up on the screen graphically.

public class myActivity extends Activity 
{

	/**
	 * Banner placed above the game panel in the vertical layout; a fresh ad is requested at
	 * startup and again at each game over.
	 */
	AdView av;
	Context  gcx;

	// sound effects
	SoundManager mSoundManager;
	MediaPlayer mp1 , mp2;
	/**
	 * Counted up once per play-mode timer tick.
	 */
	int sound_int = 0; 
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	 {
	    // requestWindowFeature must come before setContentView below, or Android rejects the
	    // feature request.
	    super.onCreate(savedInstanceState);
	    requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
        		WindowManager.LayoutParams.FLAG_FULLSCREEN);
		

        // With score still 0 this loads the stored high score into hs for display; it writes the
        // file only if the stored value is below 0.
        manage_hs (this);
        gcx = this;
        
        // time to initialize the sound system
	    mSoundManager = new SoundManager();
	    mSoundManager.initSounds(getBaseContext());
	    // Sound id 1 is the one check_collisions plays on every hit while the speaker is on.
	    mSoundManager.addSound(1, R.raw.expl005);
        
        // set all the bubbles to a state of "not on screen"
        for(int i=0;i<101;i++){bubbles_state [i] = 0 ;}
        bubbles_state [2] = 1 ;
        bubbles_x [2] = 200 ;bubbles_y [2] = 300 ;bubbles_yv [2] = -1 ; 

        pn = new Panel(this);
        av = new AdView(this);
        
        av.setBackgroundColor(Color.argb(255,0,0,0)); 
        
        LinearLayout mainPanel = new LinearLayout(this);
        // Filling the screen with bottom gravity stacks the children at the bottom, ad above
        // panel.
        mainPanel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
        mainPanel.setOrientation(LinearLayout.VERTICAL);
        mainPanel.setGravity(Gravity.BOTTOM);
        mainPanel.setBackgroundColor(Color.argb(255,0,0,0)); 
        
        
        
        
        mainPanel.addView(av);
        mainPanel.addView(pn);
        setContentView(mainPanel);
        
        av.requestFreshAd();
    	// The fixed coordinates assume a 320-wide portrait screen.
    	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        
        //main game timer here
        timer.schedule(new RemindTask(), 300, timer_val);
	
    	
    	// Decoding after the timer is scheduled still comes before any onDraw, because the timer
    	// only posts redraws to the UI thread, which is busy here until onCreate returns.
    	mBitmap_close = BitmapFactory.decodeResource(getResources(), R.drawable.close );
		mBitmap_spkron = BitmapFactory.decodeResource(getResources(), R.drawable.spkr_on);
		mBitmap_spkroff = BitmapFactory.decodeResource(getResources(), R.drawable.spkr_off);
		
    	
		// The splash is the pre-game screen; the generic image is the background of the game-over
		// and bonus screens.
		mBitmap_splash = BitmapFactory.decodeResource(getResources(), R.drawable.alien_splash2);
    	
		mBitmap_city   = BitmapFactory.decodeResource(getResources(), R.drawable.city3);
	 	mBitmap_generic  = BitmapFactory.decodeResource(getResources(), R.drawable.generic );
	    // Eight target images, chosen in onDraw by bubbles_color 0..7.
	    mBitmap_aqua   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo1t );
	    mBitmap_red   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo2t );
	    mBitmap_blue   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo3t );
	    mBitmap_green   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo4t );
	    mBitmap_orange   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo5t );
	    mBitmap_purple   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo6t );
	    mBitmap_yellow   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo7t );
	    mBitmap_spring   = BitmapFactory.decodeResource(getResources(), R.drawable.ufo8t );
	    // Drawn as a 10x10 box centred on each flying bullet.
	    mBitmap_bullet   = BitmapFactory.decodeResource(getResources(), R.drawable.bullet );
	   
	    
	    		  
	 }
	


	int myx = 0 ;

	float acc_x = 0.0f;
	float acc_y = 0.0f;
	float acc_z =  0.0f;
	float acc_mag = 0.0f;
	float mag_x = 0.0f;
	float mag_y = 0.0f;
	float mag_z = 0.0f;
	float mag_mag = 0.0f;
	float or_x = 0.0f;
	float or_y = 0.0f;
	float or_z = 0.0f;
	int debug_mode = 0;
	float xscale = 1;
	float yscale = 1;
	int gen_butt = 0;
	double acc_range = 0;
	double  mag_range = 0;
Bitmap mBitmap_aqua,mBitmap_red ,mBitmap_blue ,mBitmap_yellow,mBitmap_spring,mBitmap_green,mBitmap_orange,mBitmap_purple ;  

 /**
  * Period in ms of the tick. RemindTask uses its own local timer_val as a spawn threshold, so this
  * field only sets the tick period.
  */
 int timer_val = 50;
 Bitmap mBitmap_city, mBitmap_generic, mBitmap_bullet, mBitmap_splash ;
 int click1 = 0 ;
 int pause = 0 ;
 int action_num ;
 int mode=0; //(0 = intro, 1= game, 2 = end bonus)
 float ballx = 160 ;float bally = 300 ;
 float ballx_vel = 0 ;float bally_vel = 0 ;

 
 /**
  * Position of the last touch-down in play; lastx/lasty hold the last touch-up.
  */
 float start_sc_x = 0; float start_sc_y =0 ;
 int last_col = 0 ;
 int lastx =0 ;
 int lasty = 0 ;
 /**
  * Uptime in ms of the last touch-down in play.
  */
 double oldtimer ;
 /**
  * Changes by +10 per hit, -1 per shot and +gt*10 at each level end, so it can go negative.
  */
 int score = 0 ; int score2=0 ;
 /**
  * Drives difficulty: the steering speed cap is 2+popped/50 (max 5), the spawn gap is 50-2*popped
  * ticks (min 15), and new targets rise faster every 50 hits.
  */
 int bubbles_popped = 0;
 /**
  * One slot per target; every target loop uses only slots 0..100 of these arrays.
  */
 float[] bubbles_x = new float[1000];
 float[] bubbles_y = new float[1000];
 
 
 float[] bubbles_xv = new float[1000];
 float[] bubbles_yv = new float[1000];
 
 float[] bubbles_xa = new float[1000];
 float[] bubbles_ya = new float[1000];
 
 int[] bubbles_cnt = new int[1000];
 int[] bubbles_xdest = new int[1000];
 int[] bubbles_ydest = new int[1000]; 

 /**
  * 0 = free, 1 = flying, 2..8 = pop animation advanced once per frame in onDraw and reset to 0
  * after 8.
  */
 int[] bubbles_state = new int[1000];
 int[] bubbles_color = new int[1000];
 /**
  * A free slot with showtext above 0 draws bubbles_text as a fading number in onDraw, and the
  * spawner skips such slots until showtext reaches 0.
  */
 float[] bubbles_text = new float[1000];
 int[] bubbles_showtext = new int[1000];

 /**
  * Sizes start at 1 and grow by 1 per tick to the max of 20, so a target reaches full size after
  * 19 ticks (about 950 ms at 50 ms).
  */
 float[] bubbles_xsize = new float[1000];
 float[] bubbles_ysize = new float[1000];
 float bubbles_xsize_max = 20;
 float bubbles_ysize_max = 20;
 float max_xv =8 ; 
 float max_yv =8 ; 
 /**
  * Velocity change per tick while steering toward the destination.
  */
 float adj_xv =0.5f ;
 float adj_yv =0.5f ;
 /**
  * Once a target has reached more than 3 destinations, it is sent off the top.
  */
 int dest_max = 3 ;
 
 /**
  * Bullet slots; all bullet loops use only indices 0..49.
  */
 float[] bullets_x = new float[100];
 float[] bullets_y = new float[100];
 
 float[] bullets_xv = new float[100];
 float[] bullets_yv = new float[100];
 
 /**
  * 0 = free, 1 = flying.
  */
 int[] bullets_state = new int[100];
 
 
 /**
  * Origin of every shot.
  */
 int turret_x = 160 ; int turret_y = 350 ;
 /**
  * Velocity per tick is 0.07 times the tap's offset from the turret, so every shot reaches its tap
  * point in about 14 ticks whatever the distance.
  */
 double bullets_speed = -0.07 ;
 double series = 0 ;
 
 Bitmap mBitmap_spkron,mBitmap_spkroff,mBitmap_close ;
 int last_color = -1 ;
 
 int init_objects = 0 ;
 /**
  * Level n ends after n*5 hits.
  */
 int level = 1 ;
 int greens_thislev  = 0 ;
 /**
  * In play this holds the frame rate measured in onDraw; its value at a level end becomes gt, the
  * bonus base.
  */
 int gametimer = 0 ; int last_millis = 0 ;
 long level_starttime = 0 ;
 int gt = 0 ;
 int gameover = 0 ;
 /**
  * 1 before the first game and after a tap on the summary screen; onDraw sets it to 0 during play,
  * so the intro screen shows the game-over summary instead of the splash.
  */
 int game_just_started = 1 ;
 /**
  * Ticks since the last spawn.
  */
 int timer_cnt = 0 ;

 /**
  * One is lost each time a target escapes past y = -10.
  */
 int lives = 20 ;
 int hs = 0 ;
 int bcnt =0 ;
		 

 /**
  * Toggled by the speaker icon on the splash screen; gates the hit sound.
  */
 int spkr_on = 1 ;
 int ping_pong = 0;
 

 /**
  * Tests targets from slot 100 down against bullets 0..49; a hit is a flying bullet strictly
  * inside the target's current box. It frees the bullet, starts the pop animation and counts
  * toward the level.
  */
 public void check_collisions() 
 {
     for(int i=100;i>-1;i--)
     {
     
     if ( bubbles_state [i] == 1)
	 {
	   for(int j=0;j<50;j++)
	   {
	     // Example: a target at (100,100) of size 20 spans 90..110 on both axes, so a bullet at
	     // (105,95) hits.
	     if(( bullets_x[j] > bubbles_x[i] - bubbles_xsize[i]/2 ) && ( bullets_x[j] < bubbles_x[i] + bubbles_xsize[i]/2 ))
	     {
	       if(( bullets_y[j] > bubbles_y[i] - bubbles_ysize[i]/2 ) && ( bullets_y[j] < bubbles_y[i] + bubbles_ysize[i]/2 ))
	       {
             // The box test runs for free slots too, using their stale coordinates, but only a
             // flying bullet counts.
             if(bullets_state[j] == 1){bubbles_state [i] = 2 ; bullets_state[j] = 0 ;
				if(mode == 1)
				score= score + 10; 
				bubbles_popped = bubbles_popped + 1 ;
				greens_thislev = greens_thislev + 1 ;
				if(spkr_on == 1)mSoundManager.playSound(1);
	         }
	       }
	     }
	 }
	}
    
}
	}
	 

	 
	/**
	 * Runs on the Timer's own thread every timer_val ms after a 300 ms delay, sharing these fields
	 * with the UI thread; it and the touch handler take turns on the activity's lock.
	 */
	class RemindTask extends TimerTask 
	  {
		
	   /**
	    * Each play tick checks hits against last tick's positions, then moves bullets, steers
	    * targets and maybe spawns one; the redraw request goes out on every tick in every mode.
	    */
	   public void  run() 
	     {
	     // The same lock guards onTouchEvent, so a shot's slot setup never interleaves with
	     // movement or hit tests.
	     synchronized (myActivity.this) {
		// request a redraw
		pn.inval();
		if(mode==1)         
		{
			//check to see if they hit a bubble with a bullet
			check_collisions ();
			
			sound_int = sound_int + 1 ;
		
			//#########################
			// move all active bullets
			for(int i=0;i<50;i++)
			{
				if(bullets_state[i] == 1)
				{
					bullets_x[i] = bullets_x[i] + bullets_xv[i];
					bullets_y[i] = bullets_y[i] + bullets_yv[i];
					// Only exits past the left, right or top edge free a bullet slot.
					if(bullets_x[i] > 320 ){bullets_state[i]=0 ;}
					if(bullets_x[i] < 0 ){bullets_state[i]=0 ;}
					if(bullets_y[i] < 0 ){bullets_state[i]=0 ;}
				}
			}
			//##########################
			// Bubble Movement
			for(int i=0;i<101;i++)
          	{
        
			  if ( bubbles_state [i] == 1)
	          {
			   //pull towards a reference point
			   // y first
				  max_yv = 2 + bubbles_popped/50; //increase difficulty as they pop more
				  //cap it
				  if(max_yv > 5){max_yv = 5 ;}
				  // Both axes compare against max_yv, so the x speed has the same cap.
				  max_xv = max_yv ;
				  //move but adjust the speed toward the destination
				  if( bubbles_ydest[i]>bubbles_y[i] && bubbles_yv[i]<max_yv){bubbles_yv[i]=bubbles_yv[i]+adj_yv;}
				  if( bubbles_ydest[i]<bubbles_y[i] && bubbles_yv[i]>-max_yv){bubbles_yv[i]=bubbles_yv[i]-adj_yv;}
			                                                               
			      if( bubbles_xdest[i]>bubbles_x[i] && bubbles_xv[i]<max_yv){bubbles_xv[i]=bubbles_xv[i]+adj_xv;}
			      if( bubbles_xdest[i]<bubbles_x[i] && bubbles_xv[i]>-max_yv){bubbles_xv[i]=bubbles_xv[i]-adj_xv;}
			  	
			    
			      // pick a new destination if the pixel is close to the current
			      if(( bubbles_x[i]-40 < bubbles_xdest[i] ) && (  bubbles_x[i]+40 > bubbles_xdest[i]))
			      {
			       // Within 40 px on both axes counts as arrived; the next point is x 20..359, y
			       // 0..199, and the arrival count goes up.
			       if(( bubbles_y[i]-40 < bubbles_ydest[i] ) && (  bubbles_y[i]+40 > bubbles_ydest[i]))
			        {
			        	//new spot in bonus rectangle
	   			    	bubbles_xdest[i] = (int)(Math.random() * 340 ) + 20 ;
	   			    	bubbles_ydest[i] = (int)(Math.random() * 200 )  ;
	   			    	
	   			    	bubbles_cnt[i]  = bubbles_cnt[i] + 1 ;
	   			    	
	   			    
			        }
			      }
			      //escape after dest_max bonus boxes reached
			      if(bubbles_cnt[i]  > dest_max )
			       {
			    	   // Steering toward y = -20 pulls the target up until it passes -10, where
			    	   // the slot is freed and a life is lost.
			    	   bubbles_ydest[i]  = -20 ; 
			       }
	   			    	
			      
			    		// clamp the velocities
				      if(bubbles_yv[i] > 20 ){bubbles_yv[i] = 20 ;}
				      // A hard outer bound; steering alone stops within 0.5 of max_yv.
				      if(bubbles_xv[i] > 20 ){bubbles_xv[i] = 20 ;}
				      if(bubbles_yv[i] < -20 ){bubbles_yv[i] = -20 ;}
				      if(bubbles_xv[i] < -20 ){bubbles_xv[i] = -20 ;}
				      
				      
				      
				    
				      
				      bubbles_y[i] = bubbles_y[i] + bubbles_yv[i];
				      bubbles_x[i] = bubbles_x[i] + bubbles_xv[i];
				      
					  // Sizes grow here, so the hit box in check_collisions grows with them.
					  if(bubbles_xsize[i] < bubbles_xsize_max){bubbles_xsize[i]++ ;} 
					  if(bubbles_ysize[i] < bubbles_ysize_max){bubbles_ysize[i]++ ;}
					  
				      
				      if(bubbles_y[i] < -10 ){bubbles_state[i]=0 ; lives = lives-1 ; }
				
				    
				   }
                  
                 }
                
			
			
			//###################################
			//#      Place new bubbles
			//###################################
			timer_cnt = timer_cnt + 1 ;
			// Spawn gap in ticks; with 10 hits it is 30, so a target appears every 31 ticks (about
			// 1.5 s); from 18 hits it floors at 15.
			int timer_val =  50 - (2* bubbles_popped); //increase speed as they pop more
			if(timer_val < 15) {timer_val = 15 ;}
			
			if(timer_cnt> timer_val)
			{
				// Looks for the first slot that is free and shows no text; if none is found in
				// 0..99 the search stops at 100 and slot 100 is used.
				int niter = 0 ;
				// now create a new bubble (in any available slot)
				while(( bubbles_state[niter]!=0) || ( bubbles_showtext[niter]!=0) )
				{
					niter = niter + 1 ;
					if(niter > 99){break ;}
				}
				bubbles_state[niter] = 1 ;
				// New targets start at x 20..299 on row 260.
				bubbles_x[niter] = (int)(Math.random()*280) + 20 ;
				bubbles_y[niter] = 260  ;
				//initial velocity
				
				bubbles_yv[niter] = - ( (float)(Math.random()*1)) - 0.5f  -2* (bubbles_popped/50);
				bubbles_xv[niter] = 0 ;
				bubbles_color[niter] = (int)(Math.random()*8) ; 
				timer_cnt = 0 ;
				bubbles_cnt[niter] = 0 ;
				
			   	// The first destination lies in the centre box, x 140..239 and y 150..249.
			   	bubbles_xdest[niter] = (int)(Math.random() * 100 ) + 140 ;
			    bubbles_ydest[niter] = (int)(Math.random() * 100 ) + 150  ;
			    
			    // Starting at size 1 makes a new target pop into view small and swell.
			    bubbles_xsize[niter] = 1 ;
			    bubbles_ysize[niter] = 1 ;
			    
				
			}
			
		}
	     }
	     }
	  }
	

	
	 /**
	  * Full-width view that draws the current mode from the shared fields and turns taps into
	  * shots and mode changes.
	  */
	 class Panel extends View 
	 {
	   int sc_x,sc_y;
	   int radius = 20 ;
	   Paint pnt = new Paint();
	   Color tcol = new Color();
	    Context cx;
	    /**
	     * Loaded from assets when the Panel is built; used for all text.
	     */
	    Typeface tf = Typeface.createFromAsset(getAssets(),
	    "fonts/DroidSerif-Italic.ttf");
	    
	   public Panel(Context context) 
	     {
	       super(context);
	       setFocusable(true);
	       cx=context;
	     }
	   /**
	    * Holds the activity lock so taps never change slots during a tick.
	    */
	   @Override
	   public boolean onTouchEvent(MotionEvent event) 
	     {
	     synchronized (myActivity.this) {
	    	 
	    	 // ################### GAME PLAY ##########################
	    	 
	    	 sc_x = (int) event.getX();
	    	 sc_y = (int) event.getY();
	    	 // got a tap, lets see where it was
	    	
	    	 if(mode==1)
	    	 {
	    	      action_num =  event.getAction() ;
	    	      if(event.getAction() == MotionEvent.ACTION_UP )
	    	      {
	    	    	  lastx = sc_x ;
	    	    	  lasty = sc_y ;
	    	      }
	    	      // A touch-down fires from the first free slot of 0..49 toward the tap and
	    	      // returns, so each tap gives at most one bullet; with all 50 slots busy only the
	    	      // start point is recorded.
	    	      if(event.getAction() == MotionEvent.ACTION_DOWN )
	    	      {	      
	    	    	  start_sc_x = sc_x ;
	    	    	  start_sc_y = sc_y ;
	    	    	  oldtimer = SystemClock.uptimeMillis();
	    	 	      for(int i=0;i<50;i++)
			          {
			            if ( bullets_state [i] == 0)
			            {
			              bullets_x [i] = turret_x;
			              bullets_y [i]  = turret_y;
			              // Example: a tap at (160,150) gives xdiff 0 and ydiff -200, so xv = 0
			              // and yv = 0.07*-200 = -14 px per tick, straight up.
			              float xdiff = sc_x-turret_x ;
			              float ydiff = sc_y-turret_y ;
			              bullets_yv [i] = -(float)(bullets_speed)*ydiff;
			              bullets_xv [i] = -(float)(bullets_speed)*xdiff;
			              bullets_state[i] = 1 ; 
			              score-- ;
			                 
			 	         return (true);
			 	    
			 	      }
	    	    	  
	    	    	  
	    	 	      }
	    	    }
	    	 }
	    	 
	    	 // ##################### INTRO  ########################
	    	 
	    	 if(mode==0)
		     {
	    		 // The hit boxes for the speaker (230..270) and close (275..315) icons, both at y
	    		 // 360..400, match where onDraw draws them on the splash.
	    		 if(event.getAction() == MotionEvent.ACTION_DOWN )
	    	      {	 
	    		 
	    		 if(game_just_started == 1)
	    		 {
	    			if(sc_x>229 && sc_x<271 && sc_y >360 && sc_y <400 ){  
	    				
	    	    	 if(spkr_on == 1) spkr_on = 0 ; else  spkr_on = 1 ;
	    			 	}
	    		 }
	    		 
	    	      {if(game_just_started == 1)
		    		 {
	    	    	 if(sc_x>274 && sc_x<316 && sc_y >360 && sc_y <400 ) {
	    			 // Ends the whole process at once.
	    			 System.exit(1);
	    			 } 
		    	 }}
	    	    
	    	 }
	    		 // a tap at the bottom of the screen starts a new game
	    	 if((event.getAction() == MotionEvent.ACTION_DOWN) && (sc_y > 400))
	    	 {
	    		 // From the splash a bottom tap starts play; from the game-over summary the first
	    		 // bottom tap only sets game_just_started, so the splash shows and a second tap
	    		 // starts play.
	    		 if ( game_just_started ==1 )
	    	     {
	    			 // Resets all run state so the next game starts at level 1 with 20 lives.
	    			 mode=1;
	    		 gametimer = 2 ;
	    		 gameover = 0 ;//reset to alive
	    		 level = 1 ; //reset to 1
	    		 score = 0 ; // reset to 0
	    		 lives = 20 ;
	    		 series = 0 ;
	    		 last_color = -1 ;
	    		 bubbles_popped = 0 ;

	    		   // Freeing every slot clears bullets and targets left over from the last game,
	    		   // along with their number fades.
	    		   for(int i=0;i<50;i++){  bullets_state[i] = 0 ;}
	    		   for(int i=0;i<101;i++){  bubbles_state[i] = 0 ; bubbles_showtext [i] = 0 ; }
	    		return (true);
	    		 }
	    		  else
	    		  {
	    			  game_just_started = 1 ;
	    		  }
	    	   }  
	    	 
	    	 }
	    	 
	    	 // On the bonus screen any touch-down resumes play.
	    	 if (mode==2)
	    	 {
	    		 if(event.getAction() == MotionEvent.ACTION_DOWN )
	    	     {	      
	    			 mode=1;
	    			 level_starttime = SystemClock.uptimeMillis();
	    	     }
	    	 }
	    	 
	          // Consuming every event keeps the move and up events of the gesture coming.
	          return (true);
	     }
	     }


     /**
      * Beyond drawing, play frames also advance pop animations and number fades, detect game over
      * and level end, and measure the frame rate, so game state moves per frame as well as per
      * tick.
      */
     @Override
	   public void onDraw(Canvas canvas) 
	     {
			
	      int col1 = Color.argb(255,255,0,0); //red
	      int col2 = Color.argb(255,255,255,255); //white
	      int col3 = Color.argb(255,0,255,0); //green
	      	      	
	      // The background goes into a rectangle the size of the city image less 45 px at the
	      // bottom; the intro and bonus screens reuse this drect for their backgrounds.
	      Rect srect = new Rect(0,0,100,100);
	   	  Rect drect = new Rect(0,0,100,100);
	    
  	      srect.left = 0;
  	      srect.top = 0;
  	      srect.right = mBitmap_city.getWidth(); 
  	      srect.bottom = mBitmap_city.getHeight(); 
  	      
  	      drect.left = 0;
	   	  drect.top = 0;
	   	  drect.right = mBitmap_city.getWidth();
	   	  drect.bottom = mBitmap_city.getHeight() -45;
	      
	      if(mode==1)
	      {
	    	  // Hits needed per level number: level 1 needs 5, level 2 needs 10.
	    	  int npl = 5;
	    	  game_just_started = 0 ;
	     	  
	    	  pnt.setTypeface(tf);
	    	  pnt.setTextSize(20); 
	     	  canvas.drawBitmap(mBitmap_city, srect, drect, pnt);
	     	  
	     	 
	    	  init_objects = 1 ;
	    	  // This start time is reset on every play frame.
	    	  level_starttime = SystemClock.uptimeMillis();
	     	 
	    	  // The red image's bounds are the source rectangle for all eight target images and
	    	  // for the bullet image.
	    	  srect.left = 0;
	    	  srect.top = 0;
	    	  srect.right = mBitmap_red.getWidth(); 
	    	  srect.bottom = mBitmap_red.getHeight(); 
	    	  
	    	  
	    	  for(int i=0;i<101;i++)
	     	  {
	     		         		        	
	     	  // Each frame first bumps the state, then draws a pink ring over a black disc. From 2
	     	  // the states run 3..8 over six frames: state 3 gives alpha 160 and radii 12/9, state
	     	  // 8 gives alpha 10 and radii 32/24, then the slot is freed.
	     	  if ( bubbles_state [i] > 1)
		         {
	     		  bubbles_state [i]++ ;
	     		  pnt.setColor(Color.argb(250-(30*bubbles_state [i]),255,100,255));
	     		  pnt.setStrokeWidth(0.1f) ;
	    		  canvas.drawCircle( bubbles_x[i], bubbles_y[i], 4*bubbles_state [i], pnt);
	     		  pnt.setColor(Color.argb(250-(30*bubbles_state [i]),0,0,0));
	    		  canvas.drawCircle( bubbles_x[i], bubbles_y[i], 3*bubbles_state [i], pnt);
	     		  if(bubbles_state [i] > 7 ){bubbles_state [i]=0 ;}
		         }
	
	     		  pnt.setStrokeWidth(1);
	     		  
	     		  //draw active bubbles
	 			 if ( bubbles_state [i] ==1)
	 	         {
	 			  pnt.setColor(col1);
	 			  // The box is centred on the target with its current size, the same box
	 			  // check_collisions tests.
	 			  drect.left = (int)(bubbles_x [i] - bubbles_xsize [i]/2);
	 			  drect.top = (int)(bubbles_y [i] - bubbles_ysize [i]/2);
	 			  drect.right = (int)(bubbles_x [i] + bubbles_xsize [i]/2);
	 			  drect.bottom = (int)(bubbles_y [i] + bubbles_ysize [i]/2) ;
	 			  
	 			  pnt.setAlpha(255);
	 			  if(bubbles_color[i] == 0)     {canvas.drawBitmap(mBitmap_red, srect, drect, pnt); } 
	 			  else if(bubbles_color[i] == 1){canvas.drawBitmap(mBitmap_green, srect, drect, pnt);} 
	 			  else if(bubbles_color[i] == 2){canvas.drawBitmap(mBitmap_blue, srect, drect, pnt);}
	 			  else if(bubbles_color[i] == 3){canvas.drawBitmap(mBitmap_purple, srect, drect, pnt);}
	 			  else if(bubbles_color[i] == 4){canvas.drawBitmap(mBitmap_aqua, srect, drect, pnt);}
	 			  else if(bubbles_color[i] == 5){canvas.drawBitmap(mBitmap_spring, srect, drect, pnt);}
	 			  else if(bubbles_color[i] == 6){canvas.drawBitmap(mBitmap_orange, srect, drect, pnt);}
	 			  else if(bubbles_color[i] == 7){canvas.drawBitmap(mBitmap_yellow, srect, drect, pnt);}
	 			 
	 			  
	 			  
	 	         }
	 			 
	 			 //draw text if requested
	 			 if ( bubbles_state [i] == 0 && bubbles_showtext [i] >0)
	 			 {
	 				// As showtext counts down, the number grows by 1 pt and fades by 10 alpha per
	 				// frame.
	 				pnt.setTextSize(40-bubbles_showtext [i]);
	 				pnt.setAlpha(bubbles_showtext [i]*10);
	 				canvas.drawText(String.format("%3.0f", ( bubbles_text [i])), (int)bubbles_x [i], (int)bubbles_y [i],pnt);
	 				bubbles_showtext [i]-- ;
	 				pnt.setTextSize(20);
	 			 }
	 			
	     	  }
	    	  
	    	  pnt.setAlpha(255);
	    	 	//draw bullets
			 
			          for(int i=0;i<50;i++)
			        	  {
			        		  
			        		  // Boxes are computed for every slot but drawn only for flying
			        		  // bullets.
			        		  drect.left = (int)(bullets_x [i] - 5);
			   			  drect.top = (int)(bullets_y [i] - 5);
			   			  drect.right = (int)(bullets_x [i] + 5);
			   			  drect.bottom = (int)(bullets_y [i] + 5) ;
			        		  
			                if ( bullets_state [i] == 1)
			 	            {
			                	canvas.drawBitmap(mBitmap_bullet, srect, drect, pnt);

			     	        }
			        	  }
			          
			          
			   
			          
			          
			          
			          pnt.setAlpha(255);
			          // Game over is detected here during drawing; manage_hs saves the score only
			          // if it beats the stored one.
			          if((gameover==0) && (lives < 1))
			          {
			        	  manage_hs(cx);
			        	  gameover=1 ; 
			        	  av.requestFreshAd();
			          }
	    	  // Going back to mode 0 with game_just_started at 0 makes the intro show the
	    	  // game-over summary.
	    	  if(gameover==1)
	    	  {
	    		  init_objects = 0 ;
	    		  canvas.drawText("GAME OVER", 150 , 200,pnt);
	    		  mode = 0 ;//back to intro
	    		  level = 0 ; // reset the level
	    		  greens_thislev = 0 ;
	    	  }
	    	  
	    	  
	    	  // A level ends when the hit count equals level*5 exactly; the bonus is 10 times the
	    	  // frame rate measured on the previous frame.
	    	  if( (greens_thislev  == (level*npl)) && (gameover==0) )
	    	  {
	    		  level++;
	    		 
	    		  gt = gametimer ;
	    		  
	    		 
	    		  init_objects = 0 ; //(reset objects)
	    		  greens_thislev = 0 ;
	    		  gametimer=60;
	    		  mode=2;
	    		  //add level bonus
	    		  score = score + gt*10 ;
	    	  }
	    	  
	    	  // Frames per second from the ms since the last frame: frames 25 ms apart give 40,
	    	  // worth a 400 point bonus at a level end.
	    	  gametimer = 1000/((int)SystemClock.uptimeMillis() - last_millis) ;
	    	  last_millis = (int)SystemClock.uptimeMillis() ;
	    	  
	    	  pnt.setColor(Color.argb(255,255,0,0));
	    	 
	    	  // Score centred, lives at left, high score at right.
	    	  canvas.drawText( Integer.toString(score),140, 40,pnt);
	    	  canvas.drawText( Integer.toString(lives),40, 40,pnt);
	    	  canvas.drawText( Integer.toString(hs),260, 40,pnt);
	    	  return;
	      }
	      
	      if(mode==0)
	      {
	    	  pnt.setColor(Color.argb(255,255,255,0));
	    	  pnt.setTypeface(tf);
	    	  pnt.setTextSize(20);
	    	  
	    	  
	         // 0 here means a game has been played, so the summary with the score and rank shows
	         // instead of the splash.
	         if(game_just_started == 0 )
	    	 {canvas.drawBitmap(mBitmap_generic, srect, drect, pnt);
	    	  
	           canvas.drawText("SCORE:", 130 , 60,pnt);
	           canvas.drawText( Integer.toString(score), 145 , 80,pnt);
	    	  
	           canvas.drawText("TAP HERE TO CONTINUE", 60 , 420,pnt);
	           canvas.drawText("GAME OVER", 110 , 180,pnt);
	           
	           pnt.setTextSize(20);
	           canvas.drawText( Integer.toString(hs),260, 40,pnt);
	           
	           String sst	= ""; String sst2 = "";
	           // Rank bands by score: below 0, 0..99, 100..599, 600..999, 1000..1999, 2000..3999,
	           // 4000..5999 and 6000 up; e.g. 750 is AVERAGE.
	           if( score <0){sst = "RANK: THIS IS MY 1ST TIME" ; sst2 = "GET 0 POINTS FOR NEWBIE RANK"  ;}
	           if( score >-1 && score <100){sst = "RANK: NEWBIE" ; sst2 = "GET 100 PTS FOR AMATEUR RANK"  ;}
	           if( score >99 && score <600){sst  = "RANK: AMATEUR" ; sst2 = "GET 600 PTS FOR AVERAGE RANK"  ;}
	           if( score >599 && score <1000){sst  = "RANK: AVERAGE" ;sst2 = "GET 1000 PTS FOR ABOVE AVERAGE"  ;}
	           if( score >999 && score <2000){sst  = "RANK: ABOVE AVERAGE" ;sst2 = "GET 2000 PTS FOR EXCELlENT RANK"  ;}
	           if( score >1999 && score <4000){sst  = "RANK: EXCELLENT" ;sst2 = "GET 4000 PTS FOR TOP HONORS"  ; }
	           if( score >3999 && score <6000){sst  = "RANK: TOP HONORS" ; sst2 = "GET 6000 PTS FOR SUPERHERO RANK"  ;}
	           if( score >5999 ){sst = "RANK: SUPERHERO" ;sst2 ="YOU ARE AWESOME!";}
	           
	           pnt.setTextSize(12);
	           canvas.drawText(sst , 15 , 220,pnt);
	           canvas.drawText(sst2 , 15 , 240,pnt);
	           pnt.setTextSize(20);
	           
	    	 }
	  else
	    {
		  // Splash with the speaker and close icons at the hit boxes onTouchEvent tests.
		  canvas.drawBitmap(mBitmap_splash, srect, drect, pnt);
		  
		  	srect.left = 0;
 	      	srect.top = 0;
 	      	srect.right = mBitmap_spkroff.getWidth(); 
 	      	srect.bottom = mBitmap_spkroff.getHeight(); 
 	      	
 	      	drect.left = 230 ;
		   	drect.top = 360 ;
		   	drect.right = 270  ;
		   	drect.bottom = 400 ;
		   	
		   	if(spkr_on ==1)
		   	{
		   	  canvas.drawBitmap(mBitmap_spkron, srect, drect, pnt);
		    }
		   	else{
		   	  canvas.drawBitmap(mBitmap_spkroff, srect, drect, pnt);	
		    }
		   	
		   	srect.left = 0;
	      	srect.top = 0;
	      	srect.right = mBitmap_close.getWidth(); 
	      	srect.bottom = mBitmap_close.getHeight(); 
	      	
	      	drect.left = 275 ;
		   	drect.top = 360 ;
		   	drect.right = 315 ;
		   	drect.bottom = 400 ;
		   	
		   	canvas.drawBitmap(mBitmap_close, srect, drect, pnt);
		   	
		   	pnt.setTextSize(20);
	 	   
	    }
	    }
    	// The bonus screen shows gametimer, set to 60 at the level end, and the bonus computed
    	// from gt.
    	if(mode==2)
	    {
	    	canvas.drawBitmap(mBitmap_generic, srect, drect, pnt);
	    	pnt.setColor(Color.argb(255,255,255,0));
	    	pnt.setTypeface(tf);
	    	pnt.setTextSize(20);
	           canvas.drawText(Integer.toString(gametimer),150 ,40,pnt);
	           canvas.drawText(Integer.toString(score),150 ,440,pnt);
	           
	           canvas.drawText("Tap screen to start",80 ,220,pnt);
	           
	           
	           canvas.drawText(String.format("Bonus = %3.0f x 10 = %3.0f", (float)gt, (float)gt*10f ),60 ,140,pnt);
	           
	    }
	     	   
	    
	    }
	     
	     
	    
	     
	   /**
	    * postInvalidate works off the UI thread, so the timer thread can call this to queue a
	    * redraw.
	    */
	   public void inval() 
	     {
	  	  postInvalidate();
	     	  
	     }
	    
	 }

	 /**
	  * One Timer thread per activity runs every RemindTask tick.
	  */
	 Timer timer = new Timer();
	 Panel pn;		

	// The timer's thread would outlive the activity and keep it and its bitmaps.
	@Override
	protected void onDestroy()
	{
		// Cancelling stops further ticks before the activity is torn down.
		timer.cancel();
		super.onDestroy();
	}

	 
	/**
	 * Reads the stored high score, writes the current score if it is strictly higher, and leaves
	 * the larger of the two in hs.
	 */
	public void manage_hs (Context cx)
	{
	  ReadSettings (cx) ;
	  String	 setting = ReadSettings (cx) ;
	  int old_hs = 0;
	  if(  !(setting == null) && !(setting=="") && (setting.length() >0 ))
	   {
	    // trim strips the '\0' padding that ReadSettings leaves after the digits in its 255-char
	    // buffer.
	    old_hs = Integer.valueOf(setting.trim());}
	   else old_hs = 0 ;
	  
	  if( old_hs <  score )
	   {
	    setting = Integer.toString(score) ;
	     WriteSettings (cx, setting);
	     hs = score ;
	   }
	  else
	   {
		hs = old_hs ;
	   }
	}
	
	

	
	/**
	 * Replaces settings.dat with the given text; errors are printed and swallowed, and the streams
	 * are closed either way.
	 */
	public void WriteSettings(Context cx, String data) 
	{
		FileOutputStream fOut = null;
		OutputStreamWriter osw = null;
    	
        try
 		{
        	
        	fOut = this.openFileOutput("settings.dat",MODE_WORLD_READABLE );
    	    osw = new OutputStreamWriter(fOut);
    	       
            osw.write(data);
            osw.flush();
            // The toast appears only after the write and flush succeed.
            Toast.makeText(cx, "NEW HIGHSCORE SAVED", Toast.LENGTH_SHORT).show();
 	    
 	    }
 	    catch (Exception e) { e.printStackTrace(); }
 	       
        finally 
        {
 	    	try 
 	    	{
 	    		if (osw != null) osw.close();
            	if (fOut != null) fOut.close();
 				
 	        } 
 	    	catch (IOException e) 
 	        {
 				e.printStackTrace();
 			}
 	    } 
     }
	
	/**
	 * Returns "0" when the file cannot be opened. Otherwise it reads up to 255 chars in one call
	 * and returns the whole buffer, unused chars included.
	 */
	public String ReadSettings(Context cx)
    {
    	FileInputStream fIn = null;
    	InputStreamReader isr = null;

		char[] inputBuffer = new char[255];
    	String data = "0";

     	try 
     	{
			fIn = this.openFileInput("settings.dat");
			if(fIn == null)// returns the default
			{
				return data;
			}
 		} 
     	catch (Exception e)
     	{
 			e.printStackTrace();
 			return data;
 		}
     	try 
     	{
	    	isr = new InputStreamReader(fIn);
	    	isr.read(inputBuffer);
	    	data = new String(inputBuffer);
	    	isr.close();
	    	fIn.close();
	 		return data;
 		} 
     	catch (IOException e) 
 		{
 			e.printStackTrace();
 		}
 		return data;
     }


}
