/*
 * Runs the purchase part of an item detail screen. The constructor fills the given layout with the
 * price and a default count of 1. The buy button checks the typed count and asks the owning
 * activity to show dialog 1 for confirmation. ExecuteBuyTask then sends the purchase using the
 * buyingCount that this check stored, so the button check must run before it. On success, the Alz
 * balance returned by the server is written to the shared CharacterInfoManager, and the
 * confirmation dialog is closed whether the purchase succeeded or failed.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.CharacterInfoManager;
import com.DorviRa.Cabal.WebRequest.AgentShopItemBuyRequest;
import com.DorviRa.Cabal.WebResult.AgentShopItemBuyResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.text.NumberFormat;

/*
 * Desc : 아이템 구매 다이얼로그 (구매 개수 입력, 구매 요청)
 */
public class AgentShopBuyDialog {
	Context context;
	LinearLayout linear;
	/**
	 * This is the upper bound for a count the user may buy.
	 */
	int sellingCount;
	/**
	 * This holds the count read by the last buy-button tap that got past parsing. The background
	 * task reads it when it runs, and it stays 0 if no tap happened first.
	 */
	int buyingCount;
	
	public AgentShopBuyDialog(Context context, LinearLayout aLinear, long price, int sellingCount) {
		this.context = context;
		this.linear = aLinear;
		this.sellingCount = sellingCount;
		
		((TextView)linear.findViewById(R.id.agentshop_buy_price_text)).setText(
				context.getString(R.string.price_msg) + " : " + NumberFormat.getNumberInstance().format(price));
		((EditText)linear.findViewById(R.id.agentshop_buy_count)).setText("1");
		
		linear.findViewById(R.id.agentshop_buy_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String count = ((EditText)linear.findViewById(R.id.agentshop_buy_count)).getText().toString();
				try {
					// An empty field becomes 0, which the range check below rejects.
					buyingCount = count.length() == 0 ? 0 : Integer.parseInt(count);
				} catch(NumberFormatException e) {
					return;	// more than an int holds: no such count on sale
				}
				// Only counts from 1 to sellingCount pass. With sellingCount 3, an input of "3"
				// goes on to the confirmation, while "4" or "0" is silently ignored.
				if(buyingCount < 1 || buyingCount > AgentShopBuyDialog.this.sellingCount)
					return;
				
				// 구매 확인 다이얼로그
				((Activity)linear.getContext()).showDialog(1);
			}
		});
	}
	
	public void ExecuteBuyTask(int sellerUserNum, int slotIndex, String itemKey, long price, String accessKey) {
		new AgentShopBuyTask(sellerUserNum, slotIndex, itemKey, price, accessKey).execute();
	}
	
	/**
	 * This closes the confirmation through whichever of the two known owner types hosts the
	 * layout; any other owner is left alone.
	 */
	void CloseAlertDialog() {
		Context owner = linear.getContext();
		if(owner instanceof ItemDetailInfoDialog)
			((ItemDetailInfoDialog)owner).CloseAlertDialog();
		else if(owner instanceof ItemDetailInfoActivity)
			((ItemDetailInfoActivity)owner).CloseAlertDialog();
	}
	
	private class AgentShopBuyTask extends AsyncTask<Void, String, String> {
		ProgressDialog loadingDialog;
		int sellerUserNum;
		int slotIndex;
		String itemKey;
		long price;
		String accessKey;
		
		AgentShopBuyTask(int sellerUserNum, int slotIndex, String itemKey, long price, String accessKey) {
			this.sellerUserNum = sellerUserNum;
			this.slotIndex = slotIndex;
			this.itemKey = itemKey;
			this.price = price;
			this.accessKey = accessKey;
		}
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDialog = ProgressDialog.show(context, "", context.getString(R.string.plz_waiting_msg), true, false);
		}
		
		@Override
		protected String doInBackground(Void... params) {
			// buyingCount is read here, on the worker thread, when the task runs.
			WebResultBase result = new AgentShopItemBuyRequest(context, sellerUserNum, slotIndex, itemKey, price, buyingCount, accessKey).Execute();
			if(result.HasError())
				return result.GetErrorMsg();
			
			// The balance is written to the shared singleton so other screens show it. For
			// example, buying 1 item at 1,200,000 from 52,000,000 stores 50,800,000.
			CharacterInfoManager.GetInstance().alz = ((AgentShopItemBuyResult)result).GetBuyResultAlz();
			return null;
		}
		
		@Override
		protected void onPostExecute(String errorMessage) {
			super.onPostExecute(errorMessage);
			loadingDialog.dismiss();
			// The confirmation closes on both paths; only an error adds a toast.
			CloseAlertDialog();
			
			if(errorMessage != null)
				Toast.makeText(context, errorMessage, Toast.LENGTH_SHORT).show();
		}
	}
}
