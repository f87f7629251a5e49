/*
 * Shows the agent-shop selling list inside the first tab's activity group. onCreate starts a
 * background task that fetches the list through AgentShopSellingRequest while a progress dialog is
 * shown. On success the list is stored in agentShopSellingItemList and an adapter is attached that
 * reads that field for every row. Each row shows name, price, stock, sale state and slot images,
 * and tapping a row opens ItemDetailInfoActivity inside the same group. Title changes and back
 * navigation also go through AgentShopActivityGroup.FirstTabHGroup.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.AgentShopItemData;
import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.Tuple3;
import com.DorviRa.Cabal.WebRequest.AgentShopSellingRequest;
import com.DorviRa.Cabal.WebResult.AgentShopSellingResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.text.NumberFormat;
import java.util.ArrayList;

public class AgentShopSellingActivity extends Activity {
	Context context;
	
	/**
	 * Set only by the background task on success; the adapter reads it for each count and row, so
	 * it must be assigned before the adapter is attached.
	 */
	ArrayList<AgentShopItemData> agentShopSellingItemList;
	DataManager dataMgr;
	ImageManager imageMgr;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.agentshop_selling);
        
        View linear = findViewById( R.id.agentshop_selling );
		linear.setBackgroundDrawable(new BitmapDrawable(getResources().openRawResource(R.drawable.full_bg)));
        
		dataMgr = DataManager.GetInstance();
		imageMgr = ImageManager.GetInstance(this);
		context = this;
		
        AgentShopSellingTask task = new AgentShopSellingTask();
		task.execute();
	}
	
	@Override
    public void onResume() {
        super.onResume();
        
		// Set on every resume, so the group's title switches back to this screen's title whenever
		// this activity resumes.
		AgentShopActivityGroup.FirstTabHGroup.setTitle(getString(R.string.title_agentshop_onsale));
    }
	
	@Override
	public void onBackPressed() {
		// Back is delegated to the activity group instead of finishing this activity.
		AgentShopActivityGroup.FirstTabHGroup.back();
	}
    
	private class AgentShopSellingTask extends AsyncTask<Void, String, String> {
		ProgressDialog loadingDialog;
		@Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            loadingDialog = ProgressDialog.show(AgentShopActivityGroup.FirstTabHGroup, "", getString(R.string.plz_waiting_msg), true, false);
            // Cancelling the dialog also cancels the task and steps back in the group.
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					AgentShopSellingTask.this.cancel(true);
					AgentShopActivityGroup.FirstTabHGroup.back();
				}
			});
        }

		@Override
		protected String doInBackground(Void... params) {
			AgentShopSellingRequest request = new AgentShopSellingRequest(AgentShopActivityGroup.FirstTabHGroup);
			WebResultBase result = request.Execute();
			// A failed request returns the fixed text "Error", which onPostExecute shows as a
			// toast; null means success.
			if(result.HasError())
				return "Error";
			// Stored in the activity field, which onPostExecute reads on the UI thread after this
			// returns.
			agentShopSellingItemList = ((AgentShopSellingResult)result).GetAgentShopItemList();
			return null;
		}
		
		@Override
		protected void onPostExecute(String errorMessage) {
			super.onPostExecute(errorMessage);
			
			loadingDialog.dismiss();
			if(errorMessage != null) {
				Toast.makeText(AgentShopActivityGroup.FirstTabHGroup,
						errorMessage, Toast.LENGTH_LONG).show();
			} else {
				// An empty result still gets an adapter, so the list is shown empty beneath a
				// centred toast.
				if(agentShopSellingItemList.size() == 0) {
					Toast toast = Toast.makeText(AgentShopActivityGroup.FirstTabHGroup, getString(R.string.not_exists_selling_msg),
							Toast.LENGTH_SHORT );
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				
				AgentShopSellingItemListAdapter sellingItemListAdapter = 
						new AgentShopSellingItemListAdapter(AgentShopSellingActivity.this, R.layout.agentshop_selling_context);
				
				ListView listView = (ListView)findViewById(R.id.agentshop_selling_list);
				listView.setAdapter(sellingItemListAdapter);
			}
		}
		
		@Override
		protected void onCancelled() {
			super.onCancelled();
			loadingDialog.dismiss();
		}
	}
	
	class AgentShopSellingItemListAdapter extends BaseAdapter {
		Context context;
        LayoutInflater inflater;
        int layout;
        
        public AgentShopSellingItemListAdapter(Context context, int layout) {
			this.context = context;
			this.layout = layout;
			this.inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
        
		public int getCount() {
			return agentShopSellingItemList.size();
		}
		
		/**
		 * Returns the position itself; rows are looked up by position in agentShopSellingItemList
		 * instead.
		 */
		public Integer getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		public View getView(final int pos, View convertView, ViewGroup parent) {
			final AgentShopItemData itemData = agentShopSellingItemList.get(pos);
			
			View v = convertView;
			// Recycled rows still hold the previous item's values, so every field below is
			// overwritten on each call.
			if (v == null) {
				v = inflater.inflate(layout, parent, false);
			}
			
			TextView textItemName = (TextView)v.findViewById( R.id.agentshop_selling_item_name_text );
			textItemName.setText( dataMgr.GetItemName( itemData, context ) );
			textItemName.setTextColor( itemData.color );
			
			TextView textItemPrice = (TextView)v.findViewById(R.id.agentshop_selling_item_price_text);
			// Uses the default locale's grouping, for example 1234567 becomes 1,234,567 in an
			// English locale.
			textItemPrice.setText(NumberFormat.getNumberInstance().format(itemData.price));
			textItemPrice.setTextColor(dataMgr.GetAlzColor(itemData.price));
			
			TextView textItemCount = (TextView)v.findViewById(R.id.agentshop_selling_item_count_text);
			// Shows remaining over total listed: with sellingCount 3 and soldCount 2 the text ends
			// in 3/5.
			textItemCount.setText(AgentShopSellingActivity.this.getString(R.string.count_msg) + " : " + 
					itemData.sellingCount + "/" + (itemData.sellingCount + itemData.soldCount));
			
			TextView textItemState = (TextView)v.findViewById(R.id.agentshop_selling_item_state_text);
			// Sold out takes precedence over expiry; otherwise the current time in whole seconds
			// since the epoch is compared with expiration, so expiration is read as epoch seconds.
			if (itemData.sellingCount == 0) {
				textItemState.setText(AgentShopSellingActivity.this.getString(R.string.state_msg) + " : " + AgentShopSellingActivity.this.getString(R.string.sell_done_msg));
				textItemState.setTextColor(Color.YELLOW);
			} 
			else {
				if ((int)(System.currentTimeMillis() / 1000) < itemData.expiration) {
					textItemState.setText(AgentShopSellingActivity.this.getString(R.string.state_msg) + " : " + AgentShopSellingActivity.this.getString(R.string.selling_msg));
					textItemState.setTextColor(Color.WHITE);
				} 
				else {
					textItemState.setText(AgentShopSellingActivity.this.getString(R.string.state_msg) + " : " + AgentShopSellingActivity.this.getString(R.string.sell_time_over_msg));
					textItemState.setTextColor(Color.RED);
				}
			}
			
			ArrayList<Integer> forceCoreList = new ArrayList<Integer>();
			// Expands each force-core tuple into t3 copies of its t1 value, so tuples (5, _, 2)
			// and (7, _, 1) give [5, 5, 7]; slots are filled from this list in order.
			if (!itemData.forceCore.isEmpty()) {
				for (int i = 0; i < itemData.forceCore.size(); i++) {
					Tuple3<Integer,Integer,Integer> forceCoreData = itemData.forceCore.get(i);
					
					for (int j = 0; j < forceCoreData.t3; j++) {
						forceCoreList.add(forceCoreData.t1);
					}
				}
			}
			
			/** 일단 안보이게 */
			v.findViewById(R.id.agentshop_selling_item_image_slot1).setVisibility(View.INVISIBLE);
			// Hiding all three first matters for recycled rows, whose slots may still be visible
			// from an item with more slots.
			v.findViewById(R.id.agentshop_selling_item_image_slot2).setVisibility(View.INVISIBLE);
			v.findViewById(R.id.agentshop_selling_item_image_slot3).setVisibility(View.INVISIBLE);
			
			/** Item의 슬롯 갯수를 실제 아이템 슬롯에 노출 */
			for (int i = 0; i < itemData.slotNum; i++) {
				// Only the first slotNum slot views are shown again, one slot view per case below.
				ImageView imageItemSlot = null;
				switch (i) {
				case 0:
					imageItemSlot = (ImageView)v.findViewById(R.id.agentshop_selling_item_image_slot1);
					break;
				case 1:
					imageItemSlot = (ImageView)v.findViewById(R.id.agentshop_selling_item_image_slot2);
					break;
				case 2:
					imageItemSlot = (ImageView)v.findViewById(R.id.agentshop_selling_item_image_slot3);
					break;
				default:
					break;
				}
				
				imageItemSlot.setVisibility(View.VISIBLE);
				
				// Slots beyond the expanded list get the image for code 0: with slotNum 3 and list
				// [5, 5], the third slot shows code 0's image.
				if (i < forceCoreList.size()) {
					imageItemSlot.setImageResource( imageMgr.GetForceCodeImageIndex(forceCoreList.get(i)) );
				} 
				else {
					imageItemSlot.setImageResource( imageMgr.GetForceCodeImageIndex(0) );
				}
			}
			/** @Item View Click Listner */
			v.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// The item is looked up again by pos at click time, from whatever the list
					// holds then.
					AgentShopItemData itemData = agentShopSellingItemList.get(pos);
					
					// Built against the parent activity and started through the group's
					// LocalActivityManager under the id ItemDetailInfoActivity, so the detail
					// screen opens inside the tab.
					Intent itemDetailIntent = new Intent(AgentShopSellingActivity.this.getParent(), ItemDetailInfoActivity.class);
					itemDetailIntent.putExtra(ItemDetailInfoActivity.CallerKeyValue, ItemDetailInfoActivity.CallActivity.CallActivityAgentShopSelling);
					itemDetailIntent.putExtra(ItemDetailInfoActivity.ItemKeyValue, itemData.itemKey);
					itemDetailIntent.putExtra(ItemDetailInfoActivity.ItemSellingCountValue, itemData.sellingCount);
					itemDetailIntent.putExtra(ItemDetailInfoActivity.ItemSoldCountValue, itemData.soldCount);
					itemDetailIntent.putExtra(ItemDetailInfoActivity.ItemExpirationValue, itemData.expiration);
					itemDetailIntent.putExtra(ItemDetailInfoActivity.ItemPriceValue, itemData.price);
					
					Window window = 
							AgentShopActivityGroup.FirstTabHGroup.getLocalActivityManager()
								.startActivity("ItemDetailInfoActivity", itemDetailIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					
					// The started activity's decor view is tagged with the same id and handed to
					// the group's replaceView.
					View view = window.getDecorView();
					view.setTag("ItemDetailInfoActivity");
					AgentShopActivityGroup.FirstTabHGroup.replaceView(view);
				}
			});
			
			return v;
		}
	}
}
