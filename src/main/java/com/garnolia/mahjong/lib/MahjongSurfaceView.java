/*
 * OpenGL ES 2 surface that drives the native game. Its renderer forwards setup, resizes and every
 * frame to Native on the GL thread, rendering continuously, and single-pointer touches go to
 * Native.Touch. surfaceCreated records whether native GL setup has run since the last pause.
 */
package com.garnolia.mahjong.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MahjongSurfaceView extends GLSurfaceView implements PauseManager.Pausable
{
    public static String TAG = "Mahjong";
    private boolean isLooperInitialized = false;
    /**
     * Written on both the GL thread and the UI thread and read from others, hence volatile.
     */
    private volatile boolean surfaceCreated = false;
	/**
	 * Last size passed to GLResize; the first resize always reports a change against 0 by 0.
	 */
	private int cachedWidth = 0;
	private int cachedHeight = 0;

	public MahjongSurfaceView(Context context) 
	{
		super(context);
		SetGLSurfaceViewOptions();
	}

	public void SetGLSurfaceViewOptions()
	{
		this.setEGLContextClientVersion(2);
		this.setEGLConfigChooser(true);

        // The client version must be set before setRenderer and the render mode after it, and
        // setRenderer throws on a second call, so call this once per view.
        setRenderer(new Renderer()
        {
        	public void onDrawFrame(GL10 gl) 
        	{
                Native.GLRender();
        	}
        	
        	public void onSurfaceChanged(GL10 gl, int width, int height) 
        	{
				Native.GLResize(width, height, ((width != cachedWidth) || (height != cachedHeight)));
				cachedWidth = width;
				cachedHeight = height;
        	}
        	

        	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
        	{
                Native.GLSetup();
                surfaceCreated = true;

                // Prepare a Looper on the GL thread the first time only.
                if (!isLooperInitialized)
                {
                    // Looper.prepare throws if the thread already has a Looper.
                    Looper.prepare();
                    isLooperInitialized = true;
                }
        	}
        });
        
        this.setRenderMode(GLSurfaceView.RENDERMODE_CONTINUOUSLY);
       	this.setDebugFlags(DEBUG_CHECK_GL_ERROR);
	}

	// Runs the given task on the GLSurfaceView's GL thread, but blocks the calling thread
	// until the task is finished.
    public void blockingRunOnGlThread(final Runnable task)
	{
		final Object lock = new Object();
		final boolean[] done = {false};
		// The caller holds the lock until wait releases it, so the GL task cannot notify too
		// early, and the done flag covers spurious wakeups. Calling this on the GL thread itself
		// blocks forever.
		synchronized(lock)
		{
			queueEvent(new Runnable()
			{
				public void run()
				{
					task.run();
					synchronized(lock) {
						done[0] = true;
						lock.notify();
					}
				}
			});
			try
			{
				while(!done[0]) lock.wait();
			}
			catch(InterruptedException e) {e.printStackTrace();}
		}
	}
	
	public void pause()
	{
	}
	
	public void unpause()
	{
	}
	
	@Override
	public void onPause()
	{
	    super.onPause();
	    // HasSurfaceBeenCreated reads false from here until onSurfaceCreated next runs.
	    surfaceCreated = false;
	}

    public MahjongSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
		SetGLSurfaceViewOptions();
    }

    /**
     * Check if the OpenGLRenderer has been initialized yet and we can send events to it.
     * @return true if the surface has been created.
     */
    public boolean HasSurfaceBeenCreated() {
        return surfaceCreated;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        boolean handled = false;
        // getAction carries the pointer index for multi-touch actions, so secondary-pointer events
        // match no case and return false.
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                Native.Touch(event.getAction(), event.getX(), event.getY());
                handled = true;
                break;
            default:
                break;
        }

        return handled;
    }
}
