/*
 * Static sound effects: init creates a SoundPool of up to three simultaneous streams on the music
 * stream and loads two clips, keeping the sample ids that load returns in SE_STEP and SE_MISS.
 * playSE plays one of them and term releases the pool.
 */
package com.zalvavan.android.choto;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

final class Sounds {

	private static Context context;
	private static SoundPool soundPool;

	//SE
	public static int SE_STEP			= 0;
	public static int SE_MISS			= 0;

	public static void init( Context pcontext ){
		context = pcontext;

		//SE
		soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		SE_STEP		= soundPool.load(context, R.raw.step, 1);
		SE_MISS		= soundPool.load(context, R.raw.miss, 1);
	}

	public static void term(){
		soundPool.release();
	}

	/**
	 * 効果音
	 * @param type SE_STEP, SE_MISS
	 */
	public static void playSE(int type){
		// Full volume on both sides, priority 0, no loop, normal rate.
		soundPool.play(type, 1f, 1f, 0, 0, 1);
	}

	public static void pauseBgm(){
	}

	public static void resumeBgm(){
	}

	public static void stopBgm(){
	}

	public static void playBgmTitle(){
	}

	public static void playBgmPlay(){
	}

	private synchronized static void playBgm(int pResId){
	}
}
