/*
 * Shows the how-to-play screen: on creation it logs a verbose message, then sets the howto layout
 * as its content.
 */
package com.zalvavan.android.choto;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Tells how the game is played.
 */
public class Howto extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Choto", "onCreate:Howto");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.howto);
	}

}
