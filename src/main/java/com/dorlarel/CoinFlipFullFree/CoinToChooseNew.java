/*
 * Works like the 22-coin picker but offers 28 coins, and it does not touch any ad view. Labels are
 * read from string resources in onCreate and must be ready before CoinIconAdapter is built,
 * because its constructor reads coin_lables. Entries 0–21 of both arrays are in the same order as
 * in CoinToChoose, so an index returned by either screen means the same coin. Entries 22–27 exist
 * only here. coin_icon_ids is static, so it is shared by every instance and can be read without
 * one.
 */
package com.dorlarel.CoinFlipFullFree;

import android.app.Activity;
import android.app.ListActivity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.torroza.android.TorrozaAdView;

public class CoinToChooseNew extends ListActivity {
	
	ImageView coinIcon;
	TextView coinLabel;
	private TorrozaAdView adView;
	
	
	
	/**
	 * Null until onCreate assigns the 28-entry array.
	 */
	String[] coin_lables;
	
	
	Resources res;
	
	/**
	 * Static and parallel to coin_lables. Adding a coin means adding an entry here and a label at
	 * the same index.
	 */
	static Integer[] coin_icon_ids = new Integer[]{
			R.drawable.newheads_90_ver2,
			R.drawable.coin_five_pound_uk_obverse,
			R.drawable.coin_one_euro_face_german,
			R.drawable.coin_one_euro_face_french,
			R.drawable.coin_onefifty_y_china_observer,
			R.drawable.coin_one_yen_observe,					
			R.drawable.coin_one_dollar_australia_obverse,
			R.drawable.coin_one_rupee_heads,
			R.drawable.coin_one_euro_face_spanish,
			R.drawable.coin_one_euro_face_austrian,
			R.drawable.coin_one_euro_face_belgian,
			R.drawable.coin_one_euro_face_italy,
			R.drawable.coin_one_euro_face_greece,
			R.drawable.coin_one_euro_face_netherland,
			R.drawable.coin_one_euro_face_portugal,
			R.drawable.coin_one_euro_face_finland,
			R.drawable.coin_one_euro_face_ireland,
			R.drawable.coin_one_frank_swiss_observe,
			R.drawable.coin_one_lira_turkey_observe,
			R.drawable.coin_one_real_brazil_obverse,
			R.drawable.coin_one_dollar_canada_obverse,
			R.drawable.coin_two_pesos_mexico_obverse,
			R.drawable.coin_five_rouble_russia_obverse,
			R.drawable.coin_fivehun_southkorea_obverse,
			R.drawable.coin_five_pesos_argentina_obverse,
			R.drawable.coin_fivhun_ringgit_malaysia_obverse,
			R.drawable.coin_rupiah_indonesia_obverse,
			R.drawable.coin_ten_baht_thai_obverse
			
			
	};

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		
		//Setting list items
		res = getResources();
		// Size 28 matches coin_icon_ids. If the two sizes differ, getView either runs past the
		// icons or shows a null label.
		coin_lables = new String[28];
		coin_lables[0] = res.getText(R.string.quarter_dollar_usa).toString();
		coin_lables[1] = res.getText(R.string.one_pound_uk).toString();
		coin_lables[2] = res.getText(R.string.one_euro_germany).toString();
		coin_lables[3] = res.getText(R.string.one_euro_france).toString();
		coin_lables[4] = res.getText(R.string.one_fifty_yuan_china).toString();
		coin_lables[5] = res.getText(R.string.one_yen_japan).toString();
		coin_lables[6] = res.getText(R.string.one_dollar_australia).toString();
		coin_lables[7] = res.getText(R.string.one_rupee_india).toString();
		coin_lables[8] = res.getText(R.string.one_euro_spain).toString();
		coin_lables[9] = res.getText(R.string.one_euro_austria).toString();
		coin_lables[10] = res.getText(R.string.one_euro_belgium).toString();
		coin_lables[11] = res.getText(R.string.one_euro_italy).toString();
		coin_lables[12] = res.getText(R.string.one_euro_greece).toString();
		coin_lables[13] = res.getText(R.string.one_euro_netherland).toString();
		coin_lables[14] = res.getText(R.string.one_euro_portugal).toString();
		coin_lables[15] = res.getText(R.string.one_euro_finland).toString();
		coin_lables[16] = res.getText(R.string.one_euro_ireland).toString();
		coin_lables[17] = res.getText(R.string.one_frank_swiss).toString();
		coin_lables[18] = res.getText(R.string.one_lira_turkey).toString();
		coin_lables[19] = res.getText(R.string.one_real_brazil).toString();
		coin_lables[20] = res.getText(R.string.quarter_dollar_canada).toString();
		coin_lables[21] = res.getText(R.string.five_peso_mexico).toString();
		// From here on the entries go beyond the shorter list.
		coin_lables[22] = res.getText(R.string.five_rouble_russia).toString();
		coin_lables[23] = res.getText(R.string.won_southkorea).toString();
		coin_lables[24] = res.getText(R.string.five_peso_argentina).toString();
		coin_lables[25] = res.getText(R.string.one_ringgit_malaysia).toString();
		coin_lables[26] = res.getText(R.string.rupiah_indonesia).toString();
		coin_lables[27] = res.getText(R.string.ten_baht_thailand).toString();
		
		// The layout must supply the ListView with id android.R.id.list that ListActivity binds
		// to.
		setContentView(R.layout.coin_pref_list);
		
		//create new coin button adaptor
		CoinIconAdapter ca = new CoinIconAdapter(this);
		setListAdapter(ca);
	}
	
	class CoinIconAdapter extends ArrayAdapter{

		Activity context ;
		CoinIconAdapter(Activity context){
			super(context,R.layout.coin_row, coin_lables);		
			this.context =context;
		}
		
		/**
		 * Looks up the label and the icon with the same position. For example, position 27 shows
		 * the ten_baht_thailand string with its coin.
		 */
		public View getView(int position, View convertView, ViewGroup parent){

			
			LayoutInflater mInflater = context.getLayoutInflater();
			View row = mInflater.inflate(R.layout.coin_row,null,false);
			
			TextView coinLabel = (TextView) row.findViewById(R.id.coin_label);
			coinLabel.setText(coin_lables[position]);
			
	        ImageView iv = (ImageView)row.findViewById(R.id.coin_icon);
	        iv.setImageResource(coin_icon_ids[position]);
	        
	        return row;
			
		}
		
	}
	
	@Override
	public void onListItemClick(ListView parent, View v, int position, long id){
		
		// The chosen index is returned as the result code
		Intent intent = new Intent();
		// The index is passed back unchanged. For example, the last row returns 27.
		setResult(position,intent);
		finish();
		
	}
	
  }
