/*
 * Scene contract: start and process take the SurfaceView; draw paints onto a Canvas.
 */
package com.zalvavan.android.choto;

import android.graphics.Canvas;
import android.view.SurfaceView;

interface Scene {
	public void process(SurfaceView pView);
	public void start(SurfaceView pView);
	public void draw(Canvas pCanvas);
}
