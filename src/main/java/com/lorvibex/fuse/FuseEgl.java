package com.lorvibex.fuse;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLSurface;
import android.view.SurfaceHolder;

/**
 * The EGL display, context and window surface that the engine draws into.
 */
public class FuseEgl {

	private static final int[] NO_ATTRIBUTES = { EGL14.EGL_NONE };

	private final SurfaceHolder mHolder;

	private EGLDisplay mDisplay = EGL14.EGL_NO_DISPLAY;
	private EGLConfig mConfig = null;
	private EGLContext mContext = EGL14.EGL_NO_CONTEXT;
	private EGLSurface mSurface = EGL14.EGL_NO_SURFACE;

	public FuseEgl( SurfaceHolder holder ) {

		mHolder = holder;
	}

	/**
	 * Makes the display, a config from the engine's attributes, a context and a window surface,
	 * and makes them current.
	 */
	public void create( int[] config ) {

		mDisplay = EGL14.eglGetDisplay( EGL14.EGL_DEFAULT_DISPLAY );

		int[] version = new int[2];
		EGL14.eglInitialize( mDisplay, version, 0, version, 1 );

		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		EGL14.eglChooseConfig( mDisplay, config, 0, configs, 0, 1, count, 0 );
		mConfig = configs[0];

		// An engine that asks for an OpenGL ES 2 config gets an ES 2 context, otherwise ES 1.
		int client = 1;
		for ( int i = 0; config[i] != EGL14.EGL_NONE; i += 2 ) {

			if ( config[i] == EGL14.EGL_RENDERABLE_TYPE && ( config[i + 1] & EGL14.EGL_OPENGL_ES2_BIT ) != 0 )
				client = 2;
		}

		int[] attributes = { EGL14.EGL_CONTEXT_CLIENT_VERSION, client, EGL14.EGL_NONE };
		mContext = EGL14.eglCreateContext( mDisplay, mConfig, EGL14.EGL_NO_CONTEXT, attributes, 0 );

		Activate( true );
	}

	/**
	 * false drops the window surface and keeps the context; true makes a new surface on the
	 * holder and makes it current.
	 */
	public void Activate( boolean on ) {

		if ( mSurface != EGL14.EGL_NO_SURFACE ) {

			EGL14.eglMakeCurrent( mDisplay, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT );
			EGL14.eglDestroySurface( mDisplay, mSurface );
			mSurface = EGL14.EGL_NO_SURFACE;
		}

		if ( on && mContext != EGL14.EGL_NO_CONTEXT ) {

			mSurface = EGL14.eglCreateWindowSurface( mDisplay, mConfig, mHolder, NO_ATTRIBUTES, 0 );
			EGL14.eglMakeCurrent( mDisplay, mSurface, mSurface, mContext );
		}
	}

	public boolean hasSurface() {

		return mSurface != EGL14.EGL_NO_SURFACE;
	}

	public boolean swap() {

		return EGL14.eglSwapBuffers( mDisplay, mSurface );
	}

	public void end() {

		Activate( false );

		if ( mContext != EGL14.EGL_NO_CONTEXT ) {

			EGL14.eglDestroyContext( mDisplay, mContext );
			EGL14.eglTerminate( mDisplay );
			mContext = EGL14.EGL_NO_CONTEXT;
			mDisplay = EGL14.EGL_NO_DISPLAY;
		}
	}
}
