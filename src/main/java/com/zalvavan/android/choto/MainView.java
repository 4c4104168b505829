/*
 * Game surface whose lifecycle callbacks start and interrupt the worker thread through Main, and
 * whose touches are all queued to Main.
 */
package com.zalvavan.android.choto;

import android.content.Context;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

class MainView extends SurfaceView implements SurfaceHolder.Callback {
	public MainView(Context context) {
		super(context);
		setFocusable(true);
		getHolder().addCallback(this);
		Main.first = true;
		Main.context = context;
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.v("Choto", "surfaceCreated");
		Main.view = this;
		Main.startThread();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Log.v("Choto", "surfaceChanged");
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Log.v("Choto", "surfaceDestroyed");
		// Interrupted before Main.view is cleared, so onResume will not restart the thread until a
		// new surface is created.
		Main.interruptThread();
		Main.view = null;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning true keeps the later moves and the release of each gesture coming to this
		// view.
		Main.queue(event, event.getAction());
		return true;
	}
}
