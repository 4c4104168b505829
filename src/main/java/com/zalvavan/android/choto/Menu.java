/*
 * Title menu: Start hides itself and shows the style selector, and a style button sets Main.style
 * and Main.first, then opens MainActivity. Other buttons open the how-to or ranking screens or an
 * app-store listing.
 */
package com.zalvavan.android.choto;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

public class Menu extends Activity implements View.OnClickListener {

	/**
	 * 初回起動時に呼び出される
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		Log.v("Choto", "onCreate:Menu");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu);
		// Button text scales with screen width: width/18 px converted to dp, e.g. 1080 px at
		// density 3 gives 60 px, then 20; setTextSize(float) reads that 20 as sp.
		float textsize = Utl.getPxToDp(getResources(), (int)(getWindowManager().getDefaultDisplay().getWidth()/18F));
		((Button)findViewById(R.id.btnHowto)).setTextSize(textsize);
		((Button)findViewById(R.id.btnRank)).setTextSize(textsize);
	}

	/**
	 * ボタンが押された
	 */
	@Override
	public void onClick(View v) {
		Uri uri;
		Intent intent;
		switch(v.getId()){
		case R.id.style1:
			// The three style cases differ only in the value put into Main.style, which is set
			// before startActivity so the new activity finds it.
			intent = new Intent(this, MainActivity.class);
			Main.style = Main.STYLE1;
			Main.first = true;//リセットされないから
			startActivity(intent);
			break;
		case R.id.style2:
			intent = new Intent(this, MainActivity.class);
			Main.style = Main.STYLE2;
			Main.first = true;//リセットされないから
			startActivity(intent);
			break;
		case R.id.style3:
			intent = new Intent(this, MainActivity.class);
			Main.style = Main.STYLE3;
			Main.first = true;//リセットされないから
			startActivity(intent);
			break;
		case R.id.btnStart:
			findViewById(R.id.btnStart).setVisibility(View.GONE);
			findViewById(R.id.selectstyle).setVisibility(View.VISIBLE);
			break;
		case R.id.btnHowto:
			intent = new Intent(this, Howto.class);
			startActivity(intent);
			break;
		case R.id.btnRank:
			intent = new Intent(this, RankDevice.class);
			startActivity(intent);
			break;
		case R.id.app_ebowling:
			// market: links are handled by an installed store app; startActivity throws
			// ActivityNotFoundException if none accepts the intent.
			uri = Uri.parse("market://details?id=com.example.android.easybowling");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_eputting:
			uri = Uri.parse("market://details?id=com.example.android.easyputting");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_niget:
			uri = Uri.parse("market://details?id=com.example.android.niget");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		case R.id.app_factory:
			uri = Uri.parse("market://details?id=com.example.android.robot");
			intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
			break;
		}
	}

}
