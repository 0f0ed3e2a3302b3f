/*
 * Shows one card's details in the card_info layout. onCreate sets the layout and calls
 * loadCardInfo, which asks FastCardInfo for the card on the UI thread. When the reply's result is
 * "OK", it fills the number, mobile, activation and end times into text views and sets an image
 * chosen by card type.
 */
package com.torvomex.itravel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.torvomex.itravel.entity.CallResult;
import com.torvomex.itravel.entity.Card;
import com.torvomex.itravel.service.FastCardInfo;
import com.torvomex.itravel.tools.TypeHelper;

public class CardInfoActivity extends Activity 
{
	private CallResult callResult = null;
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.card_info);
		loadCardInfo();		
		
		
	}
	
	private void loadCardInfo(){
		
		FastCardInfo cardInfo = new FastCardInfo(this);
		Card card = null;
		callResult = cardInfo.getCardInfo("");
		// A null reply and any result other than "OK" both leave card null, so the views keep
		// whatever the layout gives them.
		if(callResult!=null&&callResult.getResult().equals("OK"))
			{
					card = (Card)callResult.getData();
			}
		if(card!=null){
			ImageView imgCardNo = (ImageView) findViewById(R.id.imgCardNo);
			TextView txtCardNo = (TextView) findViewById(R.id.txtCardNo);
			TextView txtMobileCard = (TextView) findViewById(R.id.txtMobileCard);
			TextView txtActiveTime = (TextView) findViewById(R.id.txtActiveTime);
			TextView txtMaturityCard = (TextView) findViewById(R.id.txtMaturityCard);
			// TypeHelper maps the card's type to a drawable resource id, which becomes the image's
			// background rather than its source.
			int cardLevel = TypeHelper.getCardType(card.getType());
			 imgCardNo.setBackgroundResource(cardLevel);
			 txtCardNo.setText(card.getCard_nbr());
			 txtMobileCard.setText(card.getMobile());
			 txtActiveTime.setText(card.getActive_time());
			 txtMaturityCard.setText(card.getEnd_time());
		}
	}
}
