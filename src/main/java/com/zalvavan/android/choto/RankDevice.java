/*
 * Ranking list: every onResume rebuilds the adapter from Data.loadRanking, and rankAdapter draws
 * each row's score as digit images looked up in the lstScore typed array, which is obtained in
 * onCreate and recycled in onDestroy.
 */
package com.zalvavan.android.choto;

import android.app.ListActivity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

public class RankDevice extends ListActivity implements View.OnClickListener{
	
	private TypedArray scores = null;

	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rank_device);
        scores = getResources().obtainTypedArray(R.array.lstScore);
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		Log.v("Choto", "onResume:");
		//Viewからの場合は、surfaceChangedで描画情報をセットするが、コントローラの場合は手動
        setListAdapter(new rankAdapter(getApplicationContext(), Data.loadRanking(this)));
	}
	
	@Override
	protected void onDestroy() {
		scores.recycle();
		super.onDestroy();
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btnClose:
			finish();
			break;
		}
	}
	
	
	private class rankAdapter extends ArrayAdapter<Rank> {
		private LayoutInflater mInflater = null;
		public rankAdapter(Context context, List<Rank> objects) {
			// Resource 0 is unused because getView inflates rank_row itself.
			super(context, 0, objects);
			mInflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Rows are recycled, so every view's content and visibility is set on each call, never
			// left from a previous item.
			if (convertView != null) {
				view = convertView;
			} else {
				view = mInflater.inflate(R.layout.rank_row, null);
			}
			Rank item = getItem(position);
			// The name column is hidden on every row; mode 1 shows the ma image and any other mode
			// shows mb.
			view.findViewById(R.id.name).setVisibility(View.GONE);
			((TextView)view.findViewById(R.id.rank)).setText(item.rank+"");
			((TextView)view.findViewById(R.id.date)).setText(Utl.getFormatDate(item.date));
			((ImageView)view.findViewById(R.id.mode)).setImageResource(
				(item.mode == 1)? R.drawable.ma: R.drawable.mb
			);
			int scr;
			// The ones digit is always drawn, so a score of 0 shows one 0; the digit is used as
			// the index into lstScore, which is expected to hold the images for 0 to 9 in order.
			scr = item.score % 10;
	        ((ImageView)view.findViewById(R.id.s1)).setImageResource(
	        	scores.getResourceId(scr, 0)
	        );
	        // Each higher place appears only once the score reaches it: 4072 gives s1=2, s10=7,
	        // s100=0 (drawn since 4072 > 99) and s1000=4, while 72 leaves s100 and s1000
	        // invisible.
	        if(item.score > 9){
	        	scr = (item.score / 10) % 10;
	        	view.findViewById(R.id.s10).setVisibility(View.VISIBLE);
	        	((ImageView)view.findViewById(R.id.s10)).setImageResource(
	    	        	scores.getResourceId(scr, 0)
	    	        );
		    }else{
		    	// INVISIBLE keeps the slot's space, unlike GONE.
		    	view.findViewById(R.id.s10).setVisibility(View.INVISIBLE);
	        }
	        if(item.score > 99){
	        	scr = (item.score / 100) % 10;
	        	view.findViewById(R.id.s100).setVisibility(View.VISIBLE);
	        	((ImageView)view.findViewById(R.id.s100)).setImageResource(
	    	        	scores.getResourceId(scr, 0)
	    	        );
		    }else{
		    	view.findViewById(R.id.s100).setVisibility(View.INVISIBLE);
	        }
	        // Only four places exist, so 12345 shows 2345.
	        if(item.score > 999){
	        	scr = (item.score / 1000) % 10;
	        	view.findViewById(R.id.s1000).setVisibility(View.VISIBLE);
	        	((ImageView)view.findViewById(R.id.s1000)).setImageResource(
	    	        	scores.getResourceId(scr, 0)
	    	        );
		    }else{
		    	view.findViewById(R.id.s1000).setVisibility(View.INVISIBLE);
	        }
			
			return view;
		}
	}
	
	
	
}
