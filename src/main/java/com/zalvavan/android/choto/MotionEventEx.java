/*
 * Copy of a touch's position, truncated to int, with an action code given by the caller rather
 * than read from the event, so values like ACTION_LONGPRESS can be carried.
 */
package com.zalvavan.android.choto;

import android.view.MotionEvent;

public class MotionEventEx{
	private MotionEvent event;
	public int action;
	public int getX;
	public int getY;

	public static final int ACTION_DOWN		= 0;
	public static final int ACTION_UP			= 1;
	public static final int ACTION_MOVE		= 2;
	public static final int ACTION_LONGPRESS	= 1024;

	public MotionEventEx(MotionEvent pEvent, int pAction){
		getX = (int)pEvent.getX();
		getY = (int)pEvent.getY();
		action = pAction;
	}
}
