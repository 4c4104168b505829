/*
 * Hosts the game screen: onCreate puts a new MainView into the main layout, adds a banner ad and
 * creates a Handler on the UI thread in Main.guiHandler. The worker thread is started by the
 * view's surfaceCreated, or by onResume only while Main.view is set. It is interrupted on pause,
 * on surface loss and on a confirmed exit, and Back asks before finishing.
 */
package com.zalvavan.android.choto;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdView;

public class MainActivity extends Activity implements View.OnClickListener {

	public AdView adView = null;

	/************************************************************/
	/* ACTIVITY STACK																						*/
	/************************************************************/

	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Choto", "onCreate:MainActivity");
		super.onCreate(savedInstanceState);

		//BGMのコントロールを関連付け
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		//とにかく先に作る
		Main.view = null;
		// Main.view was cleared just above, so the onResume that follows this onCreate skips
		// startThread; the thread then starts from MainView.surfaceCreated once the surface
		// exists.
		this.setContentView(R.layout.main);

		LinearLayout layout = (LinearLayout)this.findViewById(R.id.main);
		MainView view = new MainView(this);
		layout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
		// Kept in a field so onDestroy can destroy it.
		adView = Utl.setAdview( this, R.id.admob, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX" );

		//スレッドから高速アクセス
		Main.guiHandler = new Handler();
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		boolean ret = true;
		// Back events never reach super.dispatchKeyEvent, so the default back handling does not
		// finish the activity; the dialog opens on ACTION_UP only, so one press shows one dialog.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if(event.getAction() == KeyEvent.ACTION_UP){
				new AlertDialog.Builder(this)
				.setTitle("Choto")
				.setMessage(Utl.getString(this, R.string.exit_msg))
				.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						Main.interruptThread();
						finish();
					}
				})
				.setNegativeButton("No", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {}
				})
				.show();
				ret = false;
			}
		} else {
			ret = super.dispatchKeyEvent(event);
		}
		return ret;
	}

	@Override
	protected void onPause() {
		Log.v("Choto", "onPause:MainActivity");
		Main.interruptThread();
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.v("Choto", "onResume:MainActivity");
		// Restarts the thread only when a surface is registered; otherwise surfaceCreated starts
		// it later.
		if(Main.view != null){
			Main.startThread();
		}
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		Log.v("Choto", "onDestroy:MainActivity");
		Sounds.term();
		if( adView != null ) adView.destroy();
		super.onDestroy();
	}


	@Override
	public void onClick(View v) {
		Log.v("Choto", "onClick:MainActivity");
	}

}
