/*
 * Runs a native engine on its own render thread behind an Android SurfaceView. The constructor
 * builds the RenderSurface, whose init starts the RenderThread, and then passes the task, sensor,
 * utils and audio objects to native code. Surface callbacks publish size and presence under the
 * activity's monitor, and lifecycle and focus calls set pause flags. The thread waits on that
 * monitor until it is unpaused and has a surface of positive size. On its first such pass it
 * creates the engine, then calls the native draw under a shared lock until draw returns 2 or a
 * finish is requested; it then ends EGL and finishes the activity.
 */
package com.lorvibex.fuse;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewParent;
import android.view.WindowManager;

import java.io.File;
import java.util.concurrent.Semaphore;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class MainTask {

    static final String LOG_TAG = "FuseMainTask";
    static final boolean mDebug = false;

    /**
     * Event type for device notifications. With the sub-type below, the third FuseOnEvent argument
     * is 1 when a hard keyboard counts as visible and 0 otherwise.
     */
    static final int PEVENT_DEVICE = 45;

    static final int PEVENT_DEVICE_KEYBOARD_VISIBLE = 0;

    /**
     * Static, so every MainTask shares it. A RenderThread holds the single permit for all of
     * guardedRun, so a second thread cannot enter its loop until the first has released it.
     */
    static final Semaphore sEglSemaphore = new Semaphore(1);

    /**
     * Static lock held around the main-loop draw and around the size update in surfaceChanged, so
     * a resize cannot run during that draw.
     */
    static final Lock mLock = new ReentrantLock();

    /**
     * Current surface size, written by surfaceChanged. The render thread keeps waiting while
     * either value is zero or negative.
     */
    int	mWidth;
    int	mHeight;
    /**
     * Size requested through setDispParams. When both values are nonzero, SendEvent fixes the
     * surface to that size; otherwise the surface follows the layout.
     */
    int mFixedWidth = 0;
    int mFixedHeight = 0;
    /**
     * Ratio of surface size to measured view size, computed in surfaceChanged and handed to the
     * touch handler as its scale.
     */
    float mfScreenX, mfScreenY;
    /**
     * True between surfaceCreated and surfaceDestroyed. While it is false, the render thread
     * releases its EGL surface and keeps waiting.
     */
    boolean	mHasSurface = false;
    /**
     * Raised by surfaceChanged. The render thread copies and clears it under the monitor, then
     * reactivates EGL unless the same pass performs a start.
     */
    boolean	mSizeChanged;
    /**
     * Set by the render thread just before engine creation. While it is false, the wait loop does
     * not draw and waits without a timeout.
     */
    boolean mInit = false;

    SurfaceHolder mSurfaceHolder;

    RenderSurface mRenderSurface = null;
    RenderThread mThread = null;	// thread used
    FuseTouch mTouch = FuseTouch.getInstance();
    private FuseSensor mSensor = null;
    private FuseUtils mUtils = null;
    private FuseAudio mAudio = null;
    /**
     * Passed to processTouchpadAsPointer; no code here changes it from 0.
     */
    int mInstance = 0;
    Activity mContext;
    String mAppPath;
    Configuration mConfig;
    /**
     * Measured view size rounded down to even numbers in onMeasure, and the divisor for the scale
     * computed in surfaceChanged.
     */
    int mRealHeight;
    int mRealWidth;
    private Canvas mCanvas = null;

    private Bitmap mBitmap = null;


    public final Handler mHandler = new Handler();

    /**
     * Posted to mHandler, so the holder resize in SendEvent runs on the looper thread that created
     * this task rather than on the caller's thread.
     */
    final Runnable mEventHandler = new Runnable() {

        public void run() {

            SendEvent();

        }
    };


    private void SendEvent() {

        // Either value being 0 reverts to layout sizing. For example, setDispParams(800, 0) does
        // not fix the size.
        if ( mFixedWidth != 0 && mFixedHeight != 0 )
            mSurfaceHolder.setFixedSize( mFixedWidth, mFixedHeight );
        else
            mSurfaceHolder.setSizeFromLayout();
    }


    //=======================================
    // MainTask()
    //=======================================
    public MainTask(Activity context, String apppath, Configuration config)
    {

        mContext = context;
        mAppPath = apppath;

        // A private copy, so updateFrom changes only this object, which then serves as the
        // previous state in onConfigurationChanged.
        mConfig = new Configuration( config );

        mContext.getWindow().setFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON );

        mRenderSurface = new RenderSurface();

        mSensor = new FuseSensor( mContext );
        mUtils = new FuseUtils( mContext );
        mAudio = new FuseAudio( mContext );

        // The render thread already exists at this point, but it blocks on the activity monitor
        // until surface callbacks supply a positive size.
        FuseOnInit( this, mSensor, mUtils, mAudio );
    }


    //=====================================
    // setDispParams
    //=====================================
    public void setDispParams(int w, int h) {

        mFixedHeight = h;
        mFixedWidth = w;

        // Request handler
        mHandler.post( mEventHandler );
    }

    //=====================================
    // GetView
    //=====================================
    public SurfaceView GetView() {

        return mRenderSurface;
    }


    //=====================================
    // Pause
    //=====================================
    public void onPause( boolean restartGL ) {

        if( mSensor != null )
            mSensor.onPause();

        // restartGL is passed on as the display flag. The activity's call therefore records a
        // display pause, whereas focus loss records an input pause.
        if ( mThread != null )
            mThread.onPause( restartGL );

    }


    //=====================================
    // Resume
    //=====================================
    public void onResume() {

        if( mSensor != null )
            mSensor.onResume();

        // Clears only the display pause. The engine resumes only once the input pause from focus
        // changes has also cleared.
        if ( mThread != null )
            mThread.onResume( true );
    }


    //=====================================
    // Destroy
    //=====================================
    public void onLeave() {

        // Only notifies native code. The render thread is stopped separately, by
        // onDetachedFromWindow.
        FuseOnLeave();

    }


    /**
     * Returns false before the render thread exists; otherwise it returns the thread's result for
     * building EGL from the given config array.
     */
    public boolean CreateEGL( int[] userconfig ) {

        if ( mThread == null )
            return false;

        return mThread.CreateEGL( userconfig );
    }

    /**
     * Swaps buffers through the render thread's EGL. A failed swap returns false and makes the
     * loop finish on its next check.
     */
    public boolean onUpdateDisplay() {

        if ( mThread == null )
            return false;

        return mThread.onUpdateDisplay();
    }


    //=========================================
    //  onConfigurationChanged
    //=========================================
    public void onConfigurationChanged( Configuration newConfig ) {

        // State 1 sends value 0 and state 2 sends value 1 for the keyboard-visible event; any
        // other state sends nothing.
        int state = mTouch.getKeypadChange( newConfig, mConfig );

        if ( state == 1 ) {
            FuseOnEvent(PEVENT_DEVICE, PEVENT_DEVICE_KEYBOARD_VISIBLE, 0, 0 );
        }
        else if ( state == 2 ) {
            FuseOnEvent(PEVENT_DEVICE, PEVENT_DEVICE_KEYBOARD_VISIBLE, 1, 0 );
        }

        // Updated after the comparison, so the next change is compared against this configuration.
        mConfig.updateFrom( newConfig );
    }


    //====================================
    // sendKeyEvent( int keyCode, boolean down )
    //====================================
    public int sendKeyEvent( int keyCode, boolean down ) {

        // Key down maps to input type 1 and key up to 0, the same encoding onKeyDown and onKeyUp
        // use.
        return down ? FuseOnInput( keyCode, 1 ) : FuseOnInput( keyCode, 0 );
    }


    /**
     * Locks the surface for software drawing. It returns null when locking fails, or when the
     * canvas is rejected by the width check below, in which case the canvas is posted back first.
     */
    public Canvas displayLockCanvas() {

        mCanvas = mSurfaceHolder.lockCanvas();
        if(mCanvas==null)
            return null;
        
        // For example, with mFixedWidth 0 and mWidth 480, a clip whose right edge is 320 is posted
        // back and null is returned, while a right edge of 480 returns the canvas.
        if(mFixedWidth!=mWidth)
        {
            Rect r = mCanvas.getClipBounds();
            if(r.right!=mWidth)
            {
                mSurfaceHolder.unlockCanvasAndPost(mCanvas);
                return null;
            }
        }

        return mCanvas;
    }


    public void displayUnlockCanvas() {

        // Posts the canvas stored by the last displayLockCanvas, so it pairs with a call to that
        // method that returned non-null.
        mSurfaceHolder.unlockCanvasAndPost( mCanvas );
    }


    //==========================================
    // Render Thread class
    //==========================================
    class RenderThread extends Thread {

        static final String LOG_TAG = "FuseThread";
        static final boolean mDebug = false;
        /**
         * True when the next pass must start or restart: activate EGL and then create or resume
         * the engine. It starts true, so the first pass creates the engine.
         */
        public boolean needStart = true;

        /**
         * mPaused blocks the loop, and mResume makes the next start call FuseOnResume. The display
         * and input pause flags track their two sources separately, and both must be clear before
         * the loop resumes.
         */
        boolean mPaused = false;
        boolean	mResume = false;
        /**
         * Set by requestExitAndWait, by a failed swap or by a draw result of 2. It ends the loop
         * and makes needToWait return false.
         */
        boolean	mFinishRequested = false;
        boolean mPausedInput = false;
        boolean mPausedDisplay = false;

        /**
         * Built together with the thread object, so it binds to whatever mSurfaceHolder holds at
         * that moment.
         */
        private FuseEgl mEgl = new FuseEgl( mSurfaceHolder );


        public RenderThread(Context context) {
        }


        public void onPause( boolean display ) {

            //1. Mark as paused
            if ( display )
                mPausedDisplay = true;
            else
                mPausedInput = true;

            //2. Pause engine
            if ( !needStart ) {

                // Runs only after the first start. A display pause leaves needStart true, so the
                // loop sends FuseOnPause(1) and releases EGL; an input pause sets it false, so the
                // loop sends FuseOnPause(0) and EGL stays active.
                synchronized ( mContext ) {

                    needStart = display;
                    mPaused = true;
                }
            }
        }


        public void onResume( boolean display ) {

            synchronized ( mContext ) {

                //1. Mark as resumed
                if ( display )
                    mPausedDisplay = false;
                else
                    mPausedInput = false;


                //2. Resume engine if not paused
                if ( !mPausedInput && !mPausedDisplay ) {

                    // Wakes a thread waiting on the activity monitor, so the render loop can
                    // recheck needToWait.
                    mContext.notify();

                    mPaused = false;
                    // Makes the next start pass call FuseOnResume instead of creating the engine.
                    mResume = true;
                }
            }
        }


        private boolean needToWait() {

            // For example, a width of 0 keeps the loop waiting even when it is unpaused, unless a
            // finish was requested.
            return (!mFinishRequested)
                    && (mPaused || (!mHasSurface) || (mWidth <= 0) || (mHeight <= 0));
        }

        
        @Override
        public void run() {
            // The permit is released in finally, so it is freed whether guardedRun returns, breaks
            // out or is interrupted.
            try {

                //Acuire global flag
                sEglSemaphore.acquire();

                guardedRun();

            } 
            catch (InterruptedException e) {
            } 
            finally {

                //Release global flag
                sEglSemaphore.release();
            }
        }


        public void guardedRun() throws InterruptedException {

            // Each pass reads shared state under the monitor, then starts, resizes and draws
            // outside it, so callbacks that need only the monitor are not held up during a frame.
            while ( !mFinishRequested ) {

                int	width;
                int height;
                boolean size_changed;

                synchronized ( mContext ) {

                    //Check for pause
                    if ( mPaused ) {

                        //Inform engine
                        FuseOnPause( needStart ? 1 : 0 );

                        // EGL is released only for a display pause. needStart is then forced true,
                        // so after either kind of pause the next pass reactivates EGL and resumes.
                        if ( needStart ) {

                            //Hold EGL context
                            mEgl.Activate( false );
                        }

                        needStart = true;
                    }

                    // Wait...
                    while ( needToWait() ) {

                        // Without a surface the EGL surface is let go, and surfaceDestroyed is told.
                        if ( !mHasSurface ) {
                            mEgl.Activate( false );
                            mContext.notifyAll();
                        }

                        // Once the engine exists, it is drawn once per wait of up to 500 ms while
                        // the loop waits, and a result of 2 ends the thread. Before that, the loop
                        // waits until notified.
                        if ( mInit ) {

                            if ( FuseOnDraw() == 2 ) {

                                mFinishRequested = true;
                                // needToWait now returns false because of the finish flag, so the
                                // loop exits and the check after it breaks.
                                continue;
                            }

                            // wait for event
                            mContext.wait( 500 );
                        }
                        else {

                            //Initialize engine
                            mContext.wait( 0 );
                        }
                    }


                    if ( mFinishRequested )
                        break;


                    //Update size
                    size_changed = mSizeChanged;
                    // Copied under the monitor, so the start, resize and draw steps below use one
                    // consistent pair even if surfaceChanged runs meanwhile.
                    width = mWidth;
                    height = mHeight;
                    mSizeChanged = false;
                }

                if ( needStart ) {

                    needStart = false;

                    //Recover EGL context if necessary
                    if ( mInit )
                        mEgl.Activate( true );

                    // Drops a pending size change. A restart has just activated EGL, and on the
                    // first pass the engine is created with this width and height.
                    size_changed = false;

                    if ( !mInit ) {

                        mInit = true;

                        // Init engine
                        File f = mContext.getFilesDir();
                        // Engine creation happens once, on this thread, with the first valid size.
                        // The files path ends in "/". On failure EGL is torn down, the activity
                        // finishes and the thread ends.
                        if ( !FuseOnCreate( mContext, mAppPath, f.getAbsolutePath() + "/", Build.MODEL, Build.VERSION.SDK, "Android", width, height ) ) {
                            Log.e(LOG_TAG, "FuseOnCreate failed, aborting");
                            mEgl.end();
                            mContext.finish();
                            return;
                        }
                        else {

                            // Sends 1 for the keyboard-visible event when the configuration
                            // reports the hard keyboard as not hidden, and 0 otherwise.
                            if ( mConfig.hardKeyboardHidden == Configuration.HARDKEYBOARDHIDDEN_NO ) {
                                FuseOnEvent(PEVENT_DEVICE, PEVENT_DEVICE_KEYBOARD_VISIBLE, 1, 0 );
                            }
                            else {
                                FuseOnEvent(PEVENT_DEVICE, PEVENT_DEVICE_KEYBOARD_VISIBLE, 0, 0 );
                            }
                        }
                    }
                    else if ( mResume ) {
                        FuseOnResume();
                    }

                    // Cleared on every start pass, so FuseOnResume runs at most once per resume.
                    mResume = false;
                }

                if ( size_changed ) {

                    mEgl.Activate( true );
                }

                // A non-positive copied size skips the draw, and the next pass rechecks
                // needToWait.
                if ( (width <= 0) || (height <= 0) )
                    continue;


                //Display update
                mLock.lock();

                // A result of 2 ends the loop, and the lock is released on both paths.
                if ( FuseOnDraw() == 2 ) {

                    mLock.unlock();
                    break;
                }

                mLock.unlock();
            }

            // Reached after a finish request or a draw result of 2. EGL is torn down and the
            // activity is finished from this thread.
            mEgl.end();
            mContext.finish();
        }


        /**
         * Sets the flag and wakes the loop under the monitor, then blocks the caller until the
         * thread ends. An interrupt during the join is re-asserted.
         */
        public void requestExitAndWait() {

            synchronized ( mContext ) {

                mFinishRequested = true;
                mContext.notify();
            }

            try {
                join();

            } catch (InterruptedException ex) {

                Thread.currentThread().interrupt();
            }
        }


        public boolean CreateEGL( int[] userconfig ) {

            if ( mEgl == null )
                return false;

            mEgl.create( userconfig );

            return true;
        }


        public boolean onUpdateDisplay() {

            if ( mEgl != null ) {

                // A failed swap requests a finish, so the render loop ends on its next check and
                // tears down EGL.
                if ( !mEgl.swap() ) {

                    mFinishRequested = true;
                    return false;
                }

                return true;
            }

            return false;
        }

    }


    //===========================================
    //  RenderSurface class
    //===========================================
    public class RenderSurface extends SurfaceView implements SurfaceHolder.Callback {
        /**
         * Holds the indexOf result from init: -1 when the model string lacks the text, otherwise a
         * position. Only the test against -1 is used.
         */
        int m_isZeus = -1;

        //=======================================
        // Surface()
        //=======================================
        public RenderSurface() {
            super(MainTask.this.mContext);
            init();
        }


        //=======================================
        // init()
        //=======================================
        private void init() {

            // Install a SurfaceHolder.Callback so we get notified when the
            // underlying surface is created and destroyed.
            mSurfaceHolder = getHolder();

            mContext.getApplicationInfo();

            DisplayMetrics displayMetrics = new DisplayMetrics();
            MainTask.this.mContext.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

            // Caps the surface height at 320 and keeps the display's ratio. For example, metrics
            // of 1920x1080 give a multiplier of 0.2963 and a fixed size of 568x320.
            if (displayMetrics.heightPixels > 320) {
                double multiplier = 320.0 / displayMetrics.heightPixels;
                int newHeight = 320;
                int newWidth = (int) (multiplier * displayMetrics.widthPixels);
                mSurfaceHolder.setFixedSize(newWidth, newHeight);
            }

            mSurfaceHolder.addCallback( this );
            mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

            m_isZeus = Build.MODEL.indexOf("R800", 0);
            setFocusableInTouchMode(true);

            // Spwans the render thread
            mThread = new RenderThread( mContext );
            // The RenderThread's FuseEgl captures mSurfaceHolder when the thread object is built,
            // so the holder is assigned earlier in init.
            mThread.start();
        }

        /**
         * Holds both the monitor and mLock, so the size, the touch scale and FuseOnResize change
         * as one step relative to the render loop.
         */
        public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

            synchronized ( mContext ) {

                mLock.lock();

                mWidth = w;
                mHeight = h;
                // For example, w 480 with mRealWidth 960 gives 0.5. If mRealWidth is still 0, the
                // float division yields Infinity or NaN instead of throwing.
                mfScreenX = (float)mWidth / mRealWidth;
                mfScreenY = (float)mHeight / mRealHeight;

                mTouch.setScale( mfScreenX, mfScreenY );

                mSizeChanged = true;

                //Inform engine
                FuseOnResize( mWidth, mHeight );

                mLock.unlock();

                // Wakes the render loop so it picks up the new size and size-change flag.
                mContext.notify();
            }
        }

        public void surfaceCreated(SurfaceHolder holder) {

            // The render loop reads this flag on its next wake, for instance after surfaceChanged
            // notifies.
            mHasSurface = true;

            //touchpad as mouse support
            final View v = MainTask.this.mContext.getWindow().getDecorView().getRootView();
            if ( v != null ) {

                ViewParent vr = v.getParent();
                if ( vr != null ) {

                    // The decor view's parent goes to native code, together with mInstance, only
                    // when both the view and the parent exist.
                    processTouchpadAsPointer( mInstance, vr, true );
                }
            }
        }

        public void surfaceDestroyed(SurfaceHolder holder) {
            // Surface will be destroyed when we return, so the render thread lets go of it first
            synchronized ( mContext ) {

                mHasSurface = false;
                mContext.notifyAll();

                // Blocks this callback until the render thread has released its EGL surface or has
                // died, rechecking every 100 ms. An interrupt restores the flag and returns early.
                while ( mThread.isAlive() && mThread.mEgl.hasSurface() ) {
                    try {
                        mContext.wait( 100 );
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }


        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();

            // Blocks the UI thread until the render thread has ended.
            mThread.requestExitAndWait();
        }

        //=======================================
        // onMeasure(...)
        //=======================================
        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

            super.onMeasure(widthMeasureSpec, heightMeasureSpec);

            int measuredWidth = getMeasuredWidth();
            int measuredHeight = getMeasuredHeight();

            // Clearing the lowest bit rounds each dimension down to an even number, so a measured
            // 1081 becomes 1080, and that value is reported.
            mRealWidth = measuredWidth & (~1);
            mRealHeight = measuredHeight & (~1);

            setMeasuredDimension(mRealWidth, mRealHeight);
        }

        //=======================================
        // onWindowFocusChanged(...)
        //=======================================
        @Override
        public void onWindowFocusChanged(boolean hasWindowFocus) {

            // Focus changes use the input pause source, which is independent of the display pause
            // from the activity lifecycle.
            if ( !hasWindowFocus )
                mThread.onPause( false );
            else
                mThread.onResume( false );
        }


        //=======================================
        // onKeyDown(...)
        //=======================================
        @Override
        public boolean onKeyDown(int keyCode, KeyEvent event) {

            int keyCode2 = keyCode;

            // An unknown key code is replaced by the raw scan code. On models matched in init,
            // Back is sent as its scan code only when that code is 305.
            if(keyCode == KeyEvent.KEYCODE_UNKNOWN){
                keyCode2 = event.getScanCode();
            }else {
                if (m_isZeus!=-1 && keyCode==KeyEvent.KEYCODE_BACK) {
                    keyCode2 = event.getScanCode();
                    if(keyCode2!=305)
                        keyCode2 = keyCode;
                }
            }
            FuseOnInput(keyCode2, 1);

            // Volume keys reach default handling only while audio is started; in every other case
            // the key is consumed.
            if((keyCode==KeyEvent.KEYCODE_VOLUME_UP)|| (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)){
                if(mAudio.IsStarted())
                    return super.onKeyDown(keyCode, event);
            }

            return true;
        }

        //=======================================
        // onKeyUp(...)
        //=======================================
        @Override
        public boolean onKeyUp(int keyCode, KeyEvent event) {

            int keyCode2 = keyCode;
            if(keyCode == KeyEvent.KEYCODE_UNKNOWN){
                keyCode2 = event.getScanCode();
            }else {
                if (m_isZeus!=-1 && keyCode==KeyEvent.KEYCODE_BACK) {
                    keyCode2 = event.getScanCode();
                    if(keyCode2!=305)
                        keyCode2 = keyCode;
                }
            }

            // Uses the same mapping as onKeyDown, sent with input type 0.
            FuseOnInput(keyCode2, 0);

            if((keyCode==KeyEvent.KEYCODE_VOLUME_UP)|| (keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)){
                if(mAudio.IsStarted())
                    return super.onKeyUp( keyCode, event );
            }

            return true;
        }

        //========================================
        // onTouchEvent(...)
        //========================================
        @Override
        public boolean onTouchEvent(MotionEvent event) {

            mTouch.onTouchEvent( event );
            try {
                // Sleeps the UI thread for 35 ms after each touch event, which delays delivery of
                // the next event.
                Thread.sleep(35);
            } catch (InterruptedException e) {
            }

            return true;
        }


        @Override
        public boolean onTrackballEvent(MotionEvent event) {

            //Mouse move event
            int x = (int)( event.getX() * 65536.0f );
            // Both coordinates are multiplied by 65536 and truncated, so 0.5 becomes 32768 and
            // -1.25 becomes -81920. Returning false leaves the event unconsumed.
            int y = (int)( event.getY() * 65536.0f );

            FuseOnEvent( 41, x, y, 5 );

            return false;
        }

    }

    // Native wrapper
    private static native boolean	FuseOnCreate( Object caller, String appFullPath, String sdcardPath, String model, String osver, String os, int w, int h );
    /**
     * Called once, from the constructor, before the render thread creates the engine.
     */
    private static native void  	FuseOnInit( Object task, Object sensor, Object utils, Object audio );
    /**
     * A result of 2 makes the render thread stop, and both draw call sites check for it.
     */
    private static native int     	FuseOnDraw();

    private static native void		FuseOnPause( int pause );
    private static native void		FuseOnResume();
    private static native void		FuseOnLeave();

    private static native void		FuseOnResize( int w, int h );

    private static native int	  	FuseOnInput( int input, int type );
    private static native void		FuseOnEvent( int type, int x, int y, int value );

    private static native boolean	processTouchpadAsPointer( int instance, ViewParent vr, boolean ok );

}
