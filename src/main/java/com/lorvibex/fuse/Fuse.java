/*
 * Hosts the native engine inside an Android activity. On creation it builds a MainTask and shows
 * that task's surface view, then forwards pause, resume, configuration changes and destruction to
 * it. After teardown it ends the whole process.
 */
package com.lorvibex.fuse;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

public class Fuse extends Activity {

    static final String LOG_TAG = "Fuse";
    static final boolean mDebug = false;

    private MainTask mMainTask = null;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate( savedInstanceState );

        System.gc();

        // The task keeps its own copy of this configuration, and later configuration changes are
        // compared against that copy.
        mMainTask = new MainTask( this, getPackageCodePath(), getResources().getConfiguration() );

        setContentView( mMainTask.GetView() );
    }


    @Override
    protected void onPause() {
        super.onPause();

        if ( mMainTask != null )
            mMainTask.onPause( true );
    }


    @Override
    protected void onResume() {
        super.onResume();

        if ( mMainTask != null )
            mMainTask.onResume( );

        System.gc();
    }


    @Override
    protected void onDestroy() {

        super.onDestroy();

        if ( mMainTask != null )
            mMainTask.onLeave();

        mMainTask = null;

        // Terminates the whole process once onLeave has run and the task reference is dropped.
        System.exit(0);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if ( mMainTask != null )
            mMainTask.onConfigurationChanged(newConfig);
    }
}
