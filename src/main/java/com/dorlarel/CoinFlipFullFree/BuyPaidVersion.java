/*
 * Shows a prompt to buy the full version, with two ways to open the same store search: a link
 * inside the text and a button. The link works through Html.fromHtml together with
 * LinkMovementMethod. The button goes to onClick, because the activity registers itself as the
 * button's listener.
 */
package com.dorlarel.CoinFlipFullFree;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

public class BuyPaidVersion extends Activity implements OnClickListener {
	
	private Button buttonBuy;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.buy_paid_version);
		
		TextView text = (TextView)findViewById(R.id.buy_paid_version_text);
		text.setText(
				Html.fromHtml("Please <a href=\"market://search?q=pname:androiddevstudio.apps.games.the15puzzle\">buy full version</a>"
					+ " for more coins and backgrounds.")
				);
		// Without this movement method the anchor is still drawn as a link, but tapping it does
		// nothing.
		text.setMovementMethod(LinkMovementMethod.getInstance());
		
		buttonBuy = (Button)findViewById(R.id.Button01);
		buttonBuy.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		// Only buttonBuy is acted on. Clicks from any other view are ignored.
		if(v.equals(buttonBuy)){
			// Opens the same store search as the text link. If no app handles market: URIs,
			// the tap does nothing.
			Intent myIntent = new Intent(Intent.ACTION_VIEW, 
		    		   Uri.parse("market://search?q=pname:androiddevstudio.apps.games.the15puzzle"));		    		
		    		try {
		    			startActivity(myIntent);
		    		} catch (ActivityNotFoundException e) {
		    		}
		}
	}
	

}
