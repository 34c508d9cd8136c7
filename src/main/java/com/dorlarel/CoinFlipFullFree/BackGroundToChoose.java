/*
 * Shows a list of background thumbnails and returns the tapped row's index to the caller as the
 * activity result code. The list adapter gets its row count from background_lables, but each row
 * shows only the icon at the same index in background_icon_ids. The two arrays must therefore stay
 * parallel and of equal length. onListItemClick then closes the screen with setResult.
 */
package com.dorlarel.CoinFlipFullFree;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.torroza.android.TorrozaAdView;

public class BackGroundToChoose extends ListActivity {

ImageView backgroundIcon;
private TorrozaAdView adView;
	
	/**
	 * Sets how many rows the list has, through the ArrayAdapter constructor. getView never
	 * displays these strings.
	 */
	String[] background_lables = new String[]{
			"Man & Woman",
			"Baseball",
			"Basket ball",
			"Soccer",
			"Ice Hockey",
			"Tennis",
			"Dark",
			"Cricket",
			"BeachTable",
			"Work Desk",
			"Round Table"
			
	};
	/**
	 * Parallel to background_lables: entry i is the thumbnail for row i and for result code i.
	 */
	Integer[] background_icon_ids = new Integer[]{
			R.drawable.back_manwoman1_tn,
			R.drawable.back_baseball_tn,
			R.drawable.back_basketball_tn,
			R.drawable.back_soccer_tn,								
			R.drawable.back_icehockey_tn,
			R.drawable.back_tennis_tn,
			R.drawable.back_dark1_tn,
			R.drawable.back_cricket_tn,			
			R.drawable.back_beachtable_tn,
			R.drawable.back_workdesk_tn,
			R.drawable.back_roundtable_tn
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coin_pref_list);
		setListAdapter(new BackgroundIconAdapter(this));
	}
	
	class BackgroundIconAdapter extends ArrayAdapter{

		Activity context;
		BackgroundIconAdapter(Activity context){
			super(context,R.layout.background_row, background_lables);		
			this.context =context;
		}
		
		/**
		 * Inflates a new row on each call and picks the icon by position. If this array were
		 * shorter than the labels, a row past its end would throw ArrayIndexOutOfBoundsException.
		 */
		public View getView(int position, View convertView, ViewGroup parent){

			
			LayoutInflater mInflater = context.getLayoutInflater();
			View row = mInflater.inflate(R.layout.background_row,null,false);
	        ImageView iv = (ImageView)row.findViewById(R.id.background_icon);
	        iv.setImageResource(background_icon_ids[position]);
	        return row;
		}
		
	}
	
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id){
		
		// The chosen index is returned as the result code
		Intent intent = new Intent();
		// For example, tapping "Soccer" returns result code 3.
		setResult(position,intent);
		finish();
		
	}
	
}
