/*
 * A SurfaceView that builds its own EGL display, config, context and window surface, and leaves
 * frame timing to outside code. surfaceCreated builds or rebuilds the inner MainLoopHandler, which
 * owns every EGL object. The public Render method calls the DrawCallback, swaps buffers, then runs
 * Runnables queued through queueEvent. Touch input is handed to gesture detectors set from
 * outside. The pause flag and renderNGL gate drawing, and finish tears down EGL and drops the
 * handler.
 */
package com.zalrotra.bringgo.guide.opengl;

import android.content.Context;
import android.opengl.GLDebugHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.LinkedList;
import java.util.Queue;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.egl.EGLSurface;
import javax.microedition.khronos.opengles.GL10;

public class GLSurfaceView extends SurfaceView implements SurfaceHolder.Callback {

	private Queue<Runnable> mPostQueue;

	private SurfaceHolder mHolder;
	private Runnable engineInitCallback;
	private DrawCallback callback;

	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestures;
	private MainLoopHandler mMainLoop;

	private boolean mPaused;

	/**
	 * Only the attribute constructor calls init, so with this one the caller must call init before
	 * queueEvent or any surface callback is needed.
	 */
	public GLSurfaceView(Context context) {
		super(context);
	}

	public GLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public void setDrawCallback(DrawCallback callback) {
		this.callback = callback;
	}

	public static interface DrawCallback {
		public void draw();
	}

	public void setOnEngineInitCallback(Runnable runnable) {
		this.engineInitCallback = runnable;
	}

	/**
	 * Registers this view for surface callbacks and creates the event queue. Returns false if any
	 * step throws, leaving the later fields unset.
	 */
	public boolean init() {
		boolean ret = true;
		try {
			mHolder = getHolder();
			mHolder.addCallback(this);
			mHolder.setType(SurfaceHolder.SURFACE_TYPE_GPU);

			mPostQueue = new LinkedList<Runnable>();
		} catch (Exception e) {
			ret = false;
		}

		return ret;
	}

	public SurfaceHolder getSurfaceHolder() {
		return mHolder;
	}

	public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// First creation runs in a fixed order: the display and context must exist before Create
		// makes a window surface, and initGL runs the engine callback once the context is current.
		// Later creations reuse the context and only rebuild the surface.
		if (mMainLoop == null) {
			mMainLoop = new MainLoopHandler(this);
			mMainLoop.initEGL();
			mMainLoop.Create(holder);
			mMainLoop.initGL();
			mMainLoop.renderNGL = true;

			mMainLoop.run();
		} else {
			mMainLoop.Create(holder);
			mMainLoop.renderNGL = true;
			mMainLoop.mDone = false;
			mMainLoop.run();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only clears renderNGL so Render stops drawing. The EGL surface stays alive until the
		// next Create or finish.
		if (mMainLoop != null) {
			mMainLoop.cleanupGL();
			mMainLoop.renderNGL = false;
		}
	}

	public void onPause() {
		mPaused = true;
	}

	public void onResume() {
		mPaused = false;
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);

	}

	public boolean lockScreen=false;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// While lockScreen is true, touches are consumed and ignored. One pointer goes to the
		// GestureDetector and two or more to the scale detector, so both must be set before
		// touches arrive. Returning true keeps the rest of the gesture coming to this view.
		if(!lockScreen) {
			if (event.getPointerCount() == 1) {
				this.getGestures().onTouchEvent(event);
			}
			else{
				this.getScaleGestureDetector().onTouchEvent(event);
			}
		}
		return true;
	}

	/**
	 * Queued runnables run on whichever thread calls Render, after the next buffer swap.
	 */
	public void queueEvent(Runnable r) {
		mPostQueue.offer(r);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
	}

	public ScaleGestureDetector getScaleGestureDetector() {
		return mScaleGestureDetector;
	}

	public void setScaleGestureDetector(ScaleGestureDetector mScaleGestureDetector) {
		this.mScaleGestureDetector = mScaleGestureDetector;
	}

	public GestureDetector getGestures() {
		return mGestures;
	}

	public void setGestures(GestureDetector mGestures) {
		this.mGestures = mGestures;
	}

	public class MainLoopHandler {
		public boolean renderNGL = false;
		boolean mDone = false;

		SurfaceView mSurface;

		EGL10 mEGL;
		EGLDisplay mGLDisplay;
		EGLConfig mGLConfig;
		EGLSurface mGLSurface;
		EGLContext mGLContext;
		GL10 mGL;

		int testDirection = 0;

		MainLoopHandler(SurfaceView sv) {
			mSurface = sv;
		}

		public void Render(int reDrawEnable) {
			// Draws only while the surface is live and not paused. Draining stops as soon as a
			// pause is seen, and the remaining runnables wait for a later frame.
			if (renderNGL == true && mPaused == false) {
				if(callback != null){
					callback.draw();
				}
				mEGL.eglSwapBuffers(mGLDisplay, mGLSurface);

				// Run queued events on this thread after the frame is swapped
				while (!mPostQueue.isEmpty() && mPaused != true) {
					Runnable r = mPostQueue.poll();
					r.run();
				}
			}
		}

		/**
		 * Only sets mDone to true; surfaceCreated resets it to false before calling this again.
		 */
		public void run() {
			if (mDone == false) {
				mDone = true;
			}
		}

		public void cleanupGL() {

		}

		public void initGL() {
			if(engineInitCallback!=null){
				engineInitCallback.run();
			}
		}

		private boolean isEGLInited = false;

		public void initEGL() {
			// isEGLInited makes this a one-time setup for each handler.
			if (!isEGLInited) {
				isEGLInited = true;

				// Wraps EGL so GLDebugHelper checks for GL errors and for calls from the wrong
				// thread.
				mEGL = (EGL10) GLDebugHelper.wrap(EGLContext.getEGL(),
						GLDebugHelper.CONFIG_CHECK_GL_ERROR | GLDebugHelper.CONFIG_CHECK_THREAD,
						null);
				EGL10 egl = mEGL;

				mGLDisplay = egl.eglGetDisplay(EGL10.EGL_DEFAULT_DISPLAY);
				// eglInitialize writes the major and minor version into this two-element array.
				int[] curGLVersion = new int[2];
				egl.eglInitialize(mGLDisplay, curGLVersion);

				// Get egl config
				// 24-bit depth with multisampling
				int[] ConfigSpec = new int[] { EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_SAMPLE_BUFFERS, 1, EGL10.EGL_SAMPLES, 2, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE, EGL10.EGL_NONE };
				EGLConfig[] conf = new EGLConfig[1];
				int[] num_config = new int[1];

				EGLConfig[] confAlt = new EGLConfig[1];
				int[] num_configAlt = new int[1];

				EGLConfig[] confFallback = new EGLConfig[1];
				int[] num_configFallback = new int[1];

				// Three attribute lists are tried in order, each asking for at most one config:
				// 24-bit depth with 2 samples, then 24-bit depth alone, then 16-bit depth with no
				// surface-type requirement. A false return throws, while zero matches moves on to
				// the next list.
				if (!egl.eglChooseConfig(mGLDisplay, ConfigSpec, conf, 1, num_config))
					throw new IllegalArgumentException("eglChooseConfig failed");

				if (num_config[0] > 0)
					mGLConfig = conf[0];
				else {
					// 24-bit depth without multisampling
					int[] ConfigSpecAlt = new int[] { EGL10.EGL_DEPTH_SIZE, 24, EGL10.EGL_SURFACE_TYPE, EGL10.EGL_WINDOW_BIT, EGL10.EGL_NONE, EGL10.EGL_NONE };
					if (!egl.eglChooseConfig(mGLDisplay, ConfigSpecAlt, confAlt, 1, num_configAlt))
						throw new IllegalArgumentException("eglChooseConfig failed");
					if (num_configAlt[0] > 0)
						mGLConfig = confAlt[0];
					else {
						// fallback
						int[] ConfigSpecFallback = new int[] { EGL10.EGL_DEPTH_SIZE, 16, EGL10.EGL_NONE };
						if (!egl.eglChooseConfig(mGLDisplay, ConfigSpecFallback, confFallback, 1, num_configFallback))
							throw new IllegalArgumentException("eglChooseConfig failed");
						mGLConfig = confFallback[0];
					}
				}
				// No shared context and no attribute list are given, so the context uses the
				// default client version.
				mGLContext = mEGL.eglCreateContext(mGLDisplay, mGLConfig, EGL10.EGL_NO_CONTEXT, null);
			}
		}

		public void Create(SurfaceHolder holder) {
			// The old surface is unbound before it is destroyed. The new surface always comes from
			// mSurface's holder, not from the argument.
			if (mGLSurface != null) {
				mEGL.eglMakeCurrent(mGLDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				mEGL.eglDestroySurface(mGLDisplay, mGLSurface);
			}
			mGLSurface = mEGL.eglCreateWindowSurface(mGLDisplay, mGLConfig,
					mSurface.getHolder(), null);

			// If binding fails it is retried once, and the result of the retry is not checked.
			if (!mEGL.eglMakeCurrent(mGLDisplay, mGLSurface, mGLSurface,
					mGLContext)) {
				mEGL.eglMakeCurrent(mGLDisplay, mGLSurface, mGLSurface,
						mGLContext);
			}

			mGL = (GL10) mGLContext.getGL();
		}

		public void Destroy(){
		}

		public void finish() {
			// Teardown runs in order: unbind and destroy the surface, destroy the context, then
			// terminate the display. Each field is nulled, so a repeated call skips it.
			if (mGLSurface != null) {
				mEGL.eglMakeCurrent(mGLDisplay, EGL10.EGL_NO_SURFACE,
						EGL10.EGL_NO_SURFACE, EGL10.EGL_NO_CONTEXT);
				mEGL.eglDestroySurface(mGLDisplay, mGLSurface);
				mGLSurface = null;
			}
			if (mGLContext != null) {
				mEGL.eglDestroyContext(mGLDisplay, mGLContext);
				mGLContext = null;
			}
			if (mGLDisplay != null) {
				mEGL.eglTerminate(mGLDisplay);
				mGLDisplay = null;
			}
		}
	}
	
	public void finish() {
		if (mMainLoop != null)
		{
			mMainLoop.finish();
			mMainLoop = null;
		}
	}

	/**
	 * Requires a handler, so call this only after surfaceCreated and before finish.
	 */
	public boolean isDestroyed(){
		return !mMainLoop.renderNGL;
	}
	
	public void Render(int reDrawEnable) {
		// Does nothing before the first surfaceCreated or after finish.
		if (mMainLoop != null)
		{
			mMainLoop.Render(reDrawEnable);
		}
	}
}
