/*
 * Shows an item's details in a floating activity, with agent shop sale details and a buy flow when
 * the caller asks for them. onCreate reads the caller type and item key from the intent and, for
 * agent shop callers, the sale values. It then starts ItemDetailInfoLoadingTask, which fetches the
 * item details off the UI thread, plus the average price for agent shop callers. Only when every
 * request succeeds does onPostExecute call SetView, which fills in and makes visible the layout
 * views from the fetched ItemDetailInfoData, using DataManager message lookups. The buy button
 * opens managed dialog 0, built in onCreateDialog; a dialog with any other id confirms the
 * purchase through AgentShopBuyDialog.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.ItemDetailInfoData;
import com.DorviRa.Cabal.Data.Tuple3;
import com.DorviRa.Cabal.WebRequest.ItemAveragePriceRequest;
import com.DorviRa.Cabal.WebRequest.ItemDetailInfoRequest;
import com.DorviRa.Cabal.WebResult.DetailItemInfoResult;
import com.DorviRa.Cabal.WebResult.ItemAveragePriceResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Gets all its content from intent extras and two web requests, so the intent must carry the
 * caller type and item key before the activity starts.
 */
public class ItemDetailInfoDialog extends Activity {
    // Intent extra keys
    public static final String        CallerKeyValue = "CallerKey";
    public static final String               ItemKeyValue = "ItemKey";
    public static final String       ItemSellingCountValue = "ItemSellingCountKey";
    public static final String        ItemSoldCountValue = "ItemSoldCountKey";
    public static final String        ItemSellerNameValue = "ItemSellerNameKey";
    public static final String         ItemPriceValue = "ItemPriceKey";
    public static final String  ItemExpirationValue = "ItemExpirationKey";
    public static final String ItemSellerUsernumValue = "ItemSellerUsernumKey";
    public static final String    ItemSlotIndexValue = "ItemSlotIndexKey";
    
    /**
     * The caller stores one of these under CallerKeyValue. It decides which intent extras onCreate
     * reads, whether the buy button appears, and which sale lines SetView shows.
     * CallActivityEquipment and CallActivityNone read no sale extras and show only the item
     * details.
     */
    public enum CallActivity{
    	CallActivityNone,
    	CallActivityEquipment,
    	CallActivityAgentShopSearch,
    	CallActivityAgentShopSelling
    }
    
    // Target world bit flags
    public final int DungeonField = 1;
    /**
     * Each flag is a distinct single bit, so itemDetailInfo.targetWorld can combine them, and
     * SetView tests them with AND masks.
     */
    public final int MissionWar = 2;
    public final int MissionBattle = 4;
    
    /**
     * Set when onCreateDialog builds dialog 0. It is dismissed by the confirmation dialog's OK
     * handler and by CloseAlertDialog, so both assume dialog 0 has already been created.
     */
    AlertDialog alertBuyDialog;
    Context context;
    CallActivity callerType;
    // Values passed in by the caller for display
    String itemKey;
    String sellerName;
    int soldCount;
    int sellingCount;
    /**
     * Filled by the background task, and only for the two agent shop caller types; otherwise it
     * stays 0 and is never shown.
     */
    long averagePrice;
    long price;
    /**
     * Compared with the device clock in whole seconds in SetView, so it is read as a
     * seconds-since-epoch instant.
     */
    int expiration;
    int  sellerUserNum;
    int  agentShopSlotIndex;
    ImageManager imageMgr;
    DataManager dataMgr;
    /**
     * Assigned in doInBackground and read by SetView, which runs only after a successful fetch, so
     * SetView never sees it unset.
     */
    ItemDetailInfoData itemDetailInfo;
    /**
     * Created only for the two agent shop caller types. The confirmation dialog calls
     * ExecuteBuyTask on it, so that dialog must not be opened for other callers.
     */
    AgentShopBuyDialog agentshopBuyDialog;
    LinearLayout itemBuyLayout;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.item_detail_info_dialog);
        
        // Backgrounds
        View itemDetailView = findViewById(R.id.item_detail_info);
        // Each background is a bitmap decoded from a raw resource stream. The two sub layers get
        // separate drawable instances even though they use the same image.
        itemDetailView.setBackgroundDrawable(
                new BitmapDrawable(getResources().openRawResource(R.drawable.item_detail_info_bg)));
        
        itemDetailView = findViewById(R.id.item_detail_high_layer);
        itemDetailView.setBackgroundDrawable(
                new BitmapDrawable(getResources().openRawResource(R.drawable.sub_layer_one)));
        itemDetailView = findViewById(R.id.item_detail_low_layer);
        itemDetailView.setBackgroundDrawable(
                new BitmapDrawable(getResources().openRawResource(R.drawable.sub_layer_one)));
        
        // Close button
        ImageView closeImage = (ImageView)findViewById(R.id.detail_item_title_close);
        // Closing only finishes the activity. A loading task still running is not cancelled here;
        // only the progress dialog's cancel does that.
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ItemDetailInfoDialog.this.finish();
            }
        });
        
        // Both managers are fetched here so that SetView can use them for message text, item names
        // and force code images.
        dataMgr = DataManager.GetInstance();
        imageMgr = ImageManager.GetInstance(this);
        
        context = this;
        // The cast needs the caller to put a CallActivity value under CallerKeyValue. The switch
        // below then chooses which extras to read.
        callerType = (CallActivity)getIntent().getSerializableExtra(CallerKeyValue);
        itemKey  = getIntent().getStringExtra(ItemKeyValue);
        
        switch(callerType)
        {
        // Opened from the agent shop search list
        case CallActivityAgentShopSearch:
        	// Missing extras fall back to 0, so a caller that omits price or count gets 0 shown
        	// and passed to the buy dialog.
        	sellingCount = getIntent().getIntExtra(ItemSellingCountValue, 0);
        	sellerName = getIntent().getStringExtra(ItemSellerNameValue);
        	price = getIntent().getLongExtra(ItemPriceValue, 0);
        	sellerUserNum = getIntent().getIntExtra(ItemSellerUsernumValue, 0);
        	agentShopSlotIndex = getIntent().getIntExtra(ItemSlotIndexValue, 0);
        	
        	LinearLayout sellingView = (LinearLayout)findViewById(R.id.item_detail_info_selling_view);
        	sellingView.setVisibility(View.VISIBLE);
        	
        	Button buyButton = (Button)findViewById(R.id.detail_item_buy_button);
        	buyButton.setVisibility(View.VISIBLE);
        	buyButton.setOnClickListener(new Button.OnClickListener(){
        		
        		@Override
        		public void onClick(View v) {
        			// Opens managed dialog 0. The activity builds it through onCreateDialog on the
        			// first call and reuses the same instance afterwards.
        			showDialog(0);
        		}
        	});
        	
        	// Inflated with no parent because it becomes the content view of the buy alert built
        	// in onCreateDialog, not part of this layout.
        	itemBuyLayout = (LinearLayout)View.inflate(this, R.layout.agentshop_buy_dialog, null);            	
        	// Receives the price and available count so the buy layout can work with the listed
        	// quantity and unit price.
        	agentshopBuyDialog = new AgentShopBuyDialog(this, itemBuyLayout, price, sellingCount);
        	
        	break;
        // Opened from the agent shop selling list
        case CallActivityAgentShopSelling:
        	// The selling view gets both the remaining and the sold count, so SetView can show
        	// remaining/total and detect a sold-out listing when sellingCount is 0.
        	sellingCount = getIntent().getIntExtra(ItemSellingCountValue, 0);
        	soldCount = getIntent().getIntExtra(ItemSoldCountValue, 0);
        	price = getIntent().getLongExtra(ItemPriceValue, 0);
        	expiration = getIntent().getIntExtra(ItemExpirationValue, 0);
        	
        	LinearLayout sellView = (LinearLayout)findViewById(R.id.item_detail_info_selling_view);
        	sellView.setVisibility(View.VISIBLE);
        	
        	
        	itemBuyLayout = (LinearLayout)View.inflate(this, R.layout.agentshop_buy_dialog, null);
        	agentshopBuyDialog = new AgentShopBuyDialog(this, itemBuyLayout, price, sellingCount);
        	
        	break;
            
        case CallActivityEquipment:
        	
        	break;
        }    
        
        // Started last so that callerType, itemKey and the sale fields are all set before
        // doInBackground and SetView read them.
        ItemDetailInfoLoadingTask loadingTask = new ItemDetailInfoLoadingTask();
        loadingTask.execute();
    }
    
    /**
     * Fetches item data off the UI thread. It returns null on success and "Error" on any failed
     * request, and onPostExecute builds the view only for null.
     */
    private class ItemDetailInfoLoadingTask extends AsyncTask<Void, String, String>
    {
        ProgressDialog loadingDialog;
        
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            
            // Cancellable and indeterminate. Cancelling through the dialog goes to the listener
            // below rather than just hiding the spinner.
            loadingDialog = ProgressDialog.show(ItemDetailInfoDialog.this, "", getString(R.string.plz_waiting_msg), true, true);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    // Cancels the task and finishes the activity together, so a cancelled load
                    // never leaves an empty detail card open.
                    ItemDetailInfoLoadingTask.this.cancel(true);
                    ItemDetailInfoDialog.this.finish();
                }
            });
        }
        
        @Override
        protected String doInBackground(Void... params) {
            ItemDetailInfoRequest itemDetailInfoRequest = new ItemDetailInfoRequest(ItemDetailInfoDialog.this, itemKey);
            
            // Execute runs the request synchronously on this background thread. HasError is
            // checked before the result is cast to DetailItemInfoResult.
            WebResultBase itemDetailInfoResult = itemDetailInfoRequest.Execute();
            if(itemDetailInfoResult.HasError())
                return "Error";
            
            itemDetailInfo = ((DetailItemInfoResult)itemDetailInfoResult).detailItemInfo;
            
            // Agent shop callers also show the average trade price
            if (callerType == CallActivity.CallActivityAgentShopSearch || callerType == CallActivity.CallActivityAgentShopSelling) {
            	ItemAveragePriceRequest averagePriceRequest = new ItemAveragePriceRequest(ItemDetailInfoDialog.this, itemKey);
            	
            	WebResultBase averagePriceResult = averagePriceRequest.Execute();
            	// A failed average price request also returns "Error", so the whole card is left
            	// unfilled even though the item details were fetched.
            	if (averagePriceResult.HasError())
            		return "Error";
            	
            	averagePrice = ((ItemAveragePriceResult)averagePriceResult).GetAveragePrice();
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // Dismissed on both outcomes. On "Error" nothing else happens, and the activity stays
            // open with only its backgrounds and close button.
            loadingDialog.dismiss();
            
            if (result == null)
            	SetView();
        }
        
        @SuppressWarnings("deprecation")
        @Override
        protected void onCancelled() {
            super.onCancelled();
            
            // Also reached after the progress dialog's cancel listener runs, so the spinner is
            // removed on that path too.
            loadingDialog.dismiss();
        }
    }
    
    /**
     * Runs on the UI thread after a successful fetch. Each block is guarded by a field of
     * itemDetailInfo or by callerType, and it turns on and fills only the views that have data.
     */
    void SetView(){
    	// Agent shop sale info: count, seller or state, price, average price
        if (callerType == CallActivity.CallActivityAgentShopSearch || callerType == CallActivity.CallActivityAgentShopSelling) {
        	if (callerType == CallActivity.CallActivityAgentShopSearch) {
        		TextView itemSellingCount = (TextView)findViewById(R.id.detail_item_sell_count_info);
            	itemSellingCount.setVisibility(View.VISIBLE);
            	itemSellingCount.setText(getString(R.string.count_msg) +" : "+sellingCount);
            	
            	TextView sellerNameView = (TextView)findViewById(R.id.detail_item_sell_seller_info);
            	sellerNameView.setVisibility(View.VISIBLE);
            	sellerNameView.setText(getString(R.string.seller_msg) + " : " + sellerName);
        	} else {
        		// Remaining sale time is computed from the expiration time and the current time
        		TextView itemSellingCount = (TextView)findViewById(R.id.detail_item_sell_count_info);
            	itemSellingCount.setVisibility(View.VISIBLE);
            	// Shows remaining over total listed. For example, 3 still selling and 7 sold gives
            	// "3/10".
            	itemSellingCount.setText(getString(R.string.count_msg) +" : "+sellingCount+"/"+(sellingCount+soldCount));
            	
            	TextView itemSellingStatus = (TextView)findViewById(R.id.detail_item_sell_expiration_info);
            	itemSellingStatus.setVisibility(View.VISIBLE);
            	
            	if (sellingCount == 0) {
            		// Sold out
            		itemSellingStatus.setText(getString(R.string.state_msg) + " : " + getString(R.string.sell_done_msg));
            		itemSellingStatus.setTextColor((Color.YELLOW));
            	} else {
            		// Taken from the device clock, so the remaining time depends on that clock
            		// agreeing with the server that set expiration.
            		int serverTime = (int)(System.currentTimeMillis()/1000);
                	if (serverTime < expiration) {
                		int leftTime = expiration - serverTime;	//단위:초
                
                		// leftTime is in seconds, so this value and the next steps are successive
                		// divisions. For example, 90061 seconds gives 1501 here, minute 1, then
                		// 25, hour 1 and day 1, which picks the day-and-hour message.
                		int totalhour = leftTime/60;
                		int minute = totalhour%60;
                		int totalday = totalhour/60;
                		int hour = totalday%24;
                		int day = totalday/24;
                		
                		String leftTimeString = null;
                		
                		// Only the two largest nonzero units are shown. Minutes appear only when
                		// both day and hour are 0, and the day-only message is used when hour is 0
                		// regardless of minutes.
                		if (day == 0) {
                			if (hour == 0) {
                				String timeFormat = getString(R.string.duration_minute_msg);
                				// The resource text writes percent signs doubled. The replace
                				// turns them into single format specifiers before String.format
                				// fills in the numbers.
                				timeFormat = timeFormat.replace("%%", "%");
                				leftTimeString = String.format(timeFormat, String.valueOf(minute));
                			} else {
                				String timeFormat = getString(R.string.duration_hour_msg);
                				timeFormat = timeFormat.replace("%%", "%");
                				leftTimeString = String.format(timeFormat, String.valueOf(hour));
                			}
                		} else {
                			if (hour == 0) {
                				String timeFormat = getString(R.string.duration_day_msg);
                				timeFormat = timeFormat.replace("%%", "%");
                				leftTimeString = String.format(timeFormat, String.valueOf(day));
                			} else {
                				String timeFormat = getString(R.string.duration_day_hour_msg);
                				timeFormat = timeFormat.replace("%%", "%");
                				leftTimeString = String.format(timeFormat, String.valueOf(day), String.valueOf(hour));
                			}
                		}
                		
                		itemSellingStatus.setText(getString(R.string.state_msg) + " : " +
                				getString(R.string.selling_msg) + " " + leftTimeString);
                	} else {
                		// An expiration at or before the current second counts as expired and is
                		// shown in red.
                		itemSellingStatus.setText(getString(R.string.state_msg) + " : " + getString(R.string.sell_time_over_msg));
                		itemSellingStatus.setTextColor((Color.RED));
                	}
            	}
            	
        	}
        	
        	TextView priceView = (TextView)findViewById(R.id.detail_item_sell_price_info);
        	priceView.setVisibility(View.VISIBLE);
        	// Formatted with the default locale's grouping, so a price of 1234567 appears with
        	// that locale's thousands separators.
        	priceView.setText(getString(R.string.price_msg) + " : " + NumberFormat.getNumberInstance().format(price));
        	
        	TextView averagePriceView = (TextView)findViewById(R.id.detail_item_sell_average_price_info);
        	averagePriceView.setVisibility(View.VISIBLE);
        	averagePriceView.setText(getString(R.string.average_price_msg) + " : " + NumberFormat.getNumberInstance().format(averagePrice));
        }
        
        // Item name
	    TextView itemNameTextView = (TextView)findViewById(R.id.detail_item_name);
	    // The name is colored with the item's own color value from the fetched data, which is used
	    // again for epic core and chaos upgrade lines.
	    itemNameTextView.setText(dataMgr.GetItemName(itemDetailInfo, context));
	    itemNameTextView.setTextColor(itemDetailInfo.color);
	    
	    // Skill book
	    if (itemDetailInfo.skillBookInfo != null) {
	    	int msgID = 0;
	    	// t1 is used as the page value and t2 as the skill index. Together they pick the word
	    	// message id appended after the skill level.
	    	int skillBookPage = itemDetailInfo.skillBookInfo.t1;
	    	int skillIndex = itemDetailInfo.skillBookInfo.t2;
	    	int skillLevel = itemDetailInfo.skillBookInfo.t3;
	    	
	    	// This mapping is kept only when skillBookPage is 1. For example, page 1 with index 5
	    	// gives 95, and page 1 with index 7 falls to the default 16.
	    	switch (skillIndex) {
	    	case 25:
	    	case 24:
	    	case 12:
	    	case 11:
	    		msgID = 15;
	    		break;
	    	
	    	case 5:
	    		msgID = 95;
	    		break;
	    	
	    	default :
	    		msgID = 16;
	    		break;
	    	}
	    	// The sub type mapping above only applies to type 1
	    	if (skillBookPage != 1)
	    		msgID = 0;
	    	// Page 2 has its own mapping: for example, index 21 gives 18 and index 5 gives 403.
	    	// Page 4 always gives 24, and any other page leaves msgID at 0.
	    	if (skillBookPage == 2) {
	    		switch(skillIndex){
	    		case 5:
					msgID = 403;
					break;
				case 11:
				case 12:
					msgID = 17;
					break;
				case 24:
				case 25:
					msgID = 17;
					break;
				case 21:
					msgID = 18;
					break;
				case 26:
					msgID = 18;
					break;	
				default :
					msgID = 19;
					break;	
	    		}
	    	}
	    	else if (skillBookPage == 4)
	    	msgID = 24;
	    	
	    	// A msgID of 0 leaves the skill book line hidden. Otherwise the text is word 380, ".
	    	// ", the level, then the chosen word, in a fixed green.
	    	if (msgID != 0) {
	    		TextView itemSkillBook = (TextView)findViewById(R.id.detail_item_skillbook_info);
	    		itemSkillBook.setVisibility(View.VISIBLE);
	    		itemSkillBook.setText(dataMgr.GetWordMessage(380) + ". " + skillLevel + dataMgr.GetWordMessage(msgID));
	    		itemSkillBook.setTextColor(Color.argb(255,0,255,153));
	    	}
	    }
	    
	    // Ownership
	    if( 1 <= itemDetailInfo.ownership && itemDetailInfo.ownership <= 4)
	    {
	        TextView ownerShipTextView = (TextView)findViewById(R.id.detail_item_owner_ship);
	        ownerShipTextView.setVisibility(View.VISIBLE);        
	        
			if( itemDetailInfo.ownership == 1 )
			{
			    ownerShipTextView.setText(dataMgr.GetWordMessage(425));
			}
			else if( itemDetailInfo.ownership == 2 )
			{
			    ownerShipTextView.setText(dataMgr.GetWordMessage(424));
			}
			else if( itemDetailInfo.ownership == 3 )
			{
	            ownerShipTextView.setText(dataMgr.GetWordMessage(878));
			}
			else if( itemDetailInfo.ownership == 4 )
			{
	            ownerShipTextView.setText( dataMgr.GetWordMessage(425)+"\n"+dataMgr.GetWordMessage(629));
			}
			
	        ownerShipTextView.setTextColor(0xFF808080);
	    }
	    
	    // Item requirements
	    if(itemDetailInfo.itemLimit != null){
			TextView itemLimit = (TextView)findViewById(R.id.detail_item_limit);
			
			int level = itemDetailInfo.itemLimit.t1;
			int battleStyle = itemDetailInfo.itemLimit.t2;
			int jobClassID = itemDetailInfo.itemLimit.t3;
			int jobRank = itemDetailInfo.itemLimit.t4;
			int honorLevel = itemDetailInfo.itemLimit.t5;
			// Requirement lines are joined with "\n" only between lines that are present. For
			// example, level 50 and honor level 3 with everything else 0 give two lines and no
			// blank line between them.
			String lastMsg = "";
			String tempMsg = "";
			
			if(level!=0)
			{	
				tempMsg = DataManager.format(dataMgr.GetVarMessage(163),level);
				lastMsg = lastMsg + tempMsg;				
			}
				
			if(battleStyle!=0)
			{
				if(0!=lastMsg.length())lastMsg = lastMsg + "\n";
				tempMsg = DataManager.format(dataMgr.GetVarMessage(164),dataMgr.GetBattleStyleText(battleStyle));
				lastMsg = lastMsg + tempMsg;				
			}	
			
			// Either a class or a rank is enough to add the job line. A rank of 0 uses the
			// class-only message 82, and a nonzero rank uses message 602, which takes class and
			// rank.
			if(jobClassID!=0||jobRank!=0){
				if(0!=lastMsg.length()) lastMsg = lastMsg + "\n";
			
				if (jobRank==0) {
					tempMsg = DataManager.format(dataMgr.GetVarMessage(82),jobClassID);
					lastMsg = lastMsg + tempMsg;
				}else {
					tempMsg = DataManager.format(dataMgr.GetVarMessage(602),jobClassID,jobRank);
					lastMsg = lastMsg + tempMsg;
				}
			}	
			if(honorLevel!=0){
				if(0!=lastMsg.length()) lastMsg = lastMsg + "\n";
				tempMsg = DataManager.format(dataMgr.GetVarMessage(1029),honorLevel);
				lastMsg = lastMsg + tempMsg;
			}
			// Made visible even when every requirement is 0, in which case the view shows an empty
			// string.
			itemLimit .setVisibility(View.VISIBLE);
			itemLimit .setText(lastMsg);				
		}   
	    
	    //isEffecter
	    if (itemDetailInfo.isEffecter)
	    {
	    	TextView targetSkillName = (TextView)findViewById(R.id.detail_item_targetSkillName);
    		targetSkillName.setVisibility(View.VISIBLE);
    		targetSkillName.setText(dataMgr.GetWordMessage(1459));
    		targetSkillName.setTextColor(Color.parseColor("#FFFF8E56"));
    		
    		if (itemDetailInfo.targetSkill != 0)
    		{
    			TextView targetSkillNameDesc = (TextView)findViewById(R.id.detail_item_targetSkillNameDesc);
    			targetSkillNameDesc.setVisibility(View.VISIBLE);
    			targetSkillNameDesc.setText(dataMgr.GetSkillName(itemDetailInfo.targetSkill));
    			targetSkillNameDesc.setTextColor(Color.WHITE);
    		}
    		
    		TextView targetWorldName = (TextView)findViewById(R.id.detail_item_targetWorldName);
    		targetWorldName.setVisibility(View.VISIBLE);
    		targetWorldName.setText(dataMgr.GetWordMessage(1460));
    		targetWorldName.setTextColor(Color.parseColor("#FFFF8E56"));
    		
    		// For example, targetWorld 5 first matches DungeonField, appends two names and a comma
    		// because 4 remains, skips MissionWar, then appends the battle name with no trailing
    		// comma. The masking makes each comma depend on whether any bits are left.
    		if (itemDetailInfo.targetWorld != 0)
    		{
    			// targetWorld is a bit mask of world types; names are listed comma separated
				int regionID = itemDetailInfo.targetWorld;
				targetWorldName = (TextView)findViewById(R.id.detail_item_targetWorldNameDesc);
				targetWorldName.setVisibility(View.VISIBLE);
				targetWorldName.setTextColor(Color.WHITE);
				
				if ((regionID & DungeonField) == DungeonField)
				{
					// Clearing each handled bit lets the later regionID > 0 checks tell whether
					// another name will follow and so needs a comma.
					regionID = regionID & ~DungeonField;
					targetWorldName
							.append(dataMgr.GetWordMessage(224) + ","
									+ dataMgr.GetWordMessage(1439));
					if (regionID > 0)
						targetWorldName.append(",");
				}
				if ((regionID & MissionWar) == MissionWar)
				{
					regionID = regionID & ~MissionWar;
					targetWorldName.append(dataMgr.GetWordMessage(1440));
					if (regionID > 0)
						targetWorldName.append(",");
				}
				if ((regionID & MissionBattle) == MissionBattle)
				{
					targetWorldName.append(dataMgr.GetWordMessage(1441));
					// This bit is not cleared from regionID; the mask is applied only inside the
					// check, with the same result for the comma decision.
					if ((regionID & ~MissionBattle) > 0)
						targetWorldName.append(",");
				}
    		}
    		
    		if (itemDetailInfo.effecterInfo != null)
    		{   	
    			TextView effecterinfo = (TextView)findViewById(R.id.detail_item_effecterInfo);
    			effecterinfo.setVisibility(View.VISIBLE);
    			effecterinfo.setTextColor(Color.WHITE);
    			
    			int coolTime = itemDetailInfo.effecterInfo.first;
    			int lifeTime = itemDetailInfo.effecterInfo.second;
    			
    			if (coolTime != 0)
    			{
    				// Times are stored in milliseconds and shown with one decimal place. For
    				// example, 1500 becomes 1.5 followed by word 39.
    				String coolTimeMsg = String.format("%s %.1f %s\n",
    						dataMgr.GetWordMessage(41), coolTime / 1000f,
    						dataMgr.GetWordMessage(39));
    				effecterinfo.append(coolTimeMsg);
    			}
    			
    			if (lifeTime != 0)
    			{
    				String lifeTimeMsg = String.format("%s %.1f %s\n",
    						dataMgr.GetWordMessage(38), lifeTime / 1000f,
    						dataMgr.GetWordMessage(39));
    				effecterinfo.append(lifeTimeMsg);
    			}
    			
    			for (int i = 0; i < itemDetailInfo.effecterForcecodeInfo.size(); i++)
    			{
    				Tuple3<Integer, Integer, Integer> tuple = itemDetailInfo.effecterForcecodeInfo.get(i);
    				// GetForceCodeText receives whether the value is positive, and its text is
    				// then used as a format string with the value as the only argument.
    				effecterinfo.append(String.format(dataMgr.GetForceCodeText(tuple.t1, tuple.t2 > 0) + "\n", tuple.t2));
    			}
    		}
    		else
    		{
    			// At this point targetWorldName refers to the description view if targetWorld was
    			// nonzero, and to the title view otherwise. The red word 97 replaces the text of
    			// whichever view that is.
    			targetWorldName.setTextColor(Color.RED);
    			targetWorldName.setText(dataMgr.GetWordMessage(97));
    		}
    		
    		TextView honorClassInfoName = (TextView)findViewById(R.id.detail_item_honorClassInfo);
    		honorClassInfoName.setVisibility(View.VISIBLE);
    		honorClassInfoName.setText(dataMgr.GetWordMessage(1461));
    		honorClassInfoName.setTextColor(Color.parseColor("#FFFF8E56"));
    		
    		TextView honorClassInfoDesc = (TextView)findViewById(R.id.detail_item_honorClassInfoDesc);
    		honorClassInfoDesc.setVisibility(View.VISIBLE);
    		honorClassInfoDesc.setTextColor(Color.WHITE);
    		
    		// Uses the same cool time, life time and force code layout as the effecter block, but
    		// takes its values from the honor class bonus fields.
    		if (itemDetailInfo.honorClassBonus != null)
    		{
    			int cooltime = itemDetailInfo.honorClassBonus.first;
    			int lifetime = itemDetailInfo.honorClassBonus.second;
    			
    			if (cooltime != 0)
    			{
    				String cooltimeMsg = String.format("%s %.1f %s\n",
    						dataMgr.GetWordMessage(41), cooltime / 1000f,
    						dataMgr.GetWordMessage(39));
    				honorClassInfoDesc.append(cooltimeMsg);
    			}
    			
    			if (lifetime != 0)
    			{
    				String lifetimeMsg = String.format("%s %.1f %s\n",
    						dataMgr.GetWordMessage(38), lifetime / 1000f,
    						dataMgr.GetWordMessage(39));
    				honorClassInfoDesc.append(lifetimeMsg);
    			}
    						
    			for (int i = 0; i < itemDetailInfo.honorClassForcecodeBonus.size(); i++)
    			{
    				Tuple3<Integer, Integer, Integer> tuple = itemDetailInfo.honorClassForcecodeBonus.get(i);
    				honorClassInfoDesc.append(String.format(dataMgr.GetForceCodeText(tuple.t1, tuple.t2 > 0) + "\n", tuple.t2));
    			}
    		}
    		else {
    			honorClassInfoDesc.setTextColor(Color.RED);
    			honorClassInfoDesc.setText(dataMgr.GetWordMessage(97));
    		}
	    }
	    
	    // Base options
	    if( !itemDetailInfo.baseOption.isEmpty() ) {
	        int i = 0;
	        TextView baseOptionTextView = (TextView)findViewById(R.id.detail_item_base_option);
	        baseOptionTextView.setVisibility(View.VISIBLE);
	
	        String bo = "";
	        // Entries are separated by "\n" except after the last index. An entry whose force code
	        // has no text (null) is skipped entirely.
	        while(i<itemDetailInfo.baseOption.size()) {
	            String changeLine = "\n";
	            if(i<itemDetailInfo.baseOption.size()-1) changeLine = "\n";
	            else changeLine = "";
	
	            Tuple3<Integer, Integer, Boolean> tuple = itemDetailInfo.baseOption.get(i);
	            String forceMsg = dataMgr.GetForceCodeText(tuple.t1, tuple.t3);
	            if(forceMsg != null) {
	                bo += String.format(forceMsg, tuple.t2)+changeLine;
	            }
	
	            i ++;
	        }
	        baseOptionTextView.setText(bo);
	    }
	
	    // Force cores; each core adds its code once per occupied slot
	    int slot = itemDetailInfo.slotNum;
	    // Collects one force code per occupied slot, in list order. The slot image loop below uses
	    // it to pick each slot's picture.
	    ArrayList<Integer> fcSlot = new ArrayList<Integer>(); 
	    if(itemDetailInfo.forceCore.isEmpty() == false) {
	        TextView forceCoreTextView = (TextView)findViewById(R.id.detail_item_force_core);
	        forceCoreTextView.setVisibility(View.VISIBLE);
	
	        String fc = "";
	        int i = 0;
	        while(i<itemDetailInfo.forceCore.size()) {
	            String changeLine = "\n";
	            if(i<itemDetailInfo.forceCore.size()-1) changeLine = "\n";
	            else changeLine = "";
	            Tuple3<Integer, Integer, Integer> tuple = itemDetailInfo.forceCore.get(i);
	            fc += String.format(dataMgr.GetForceCodeText(tuple.t1, (tuple.t2 > 0)), tuple.t2) + changeLine;
	            
	            // t3 is the number of slots this core fills. For example, entries (A, 5, 2) and
	            // (B, 3, 1) give fcSlot [A, A, B].
	            for( int k = 0; k < tuple.t3; k++ ) {
	                fcSlot.add(tuple.t1);
	            }
	
	            i ++;
	        }
	        forceCoreTextView.setText(fc);
	        forceCoreTextView.setTextColor(0xFF00C0FF);
	    }
	
	    // Epic cores
	    if(itemDetailInfo.epicCore.isEmpty() == false) {
	        TextView epicCoreTextView = (TextView)findViewById(R.id.detail_item_epic_core);
	        epicCoreTextView.setVisibility(View.VISIBLE);
	
	        String ec = "";
	        int i = 0;
	        while(i<itemDetailInfo.epicCore.size()) {
	            String changeLine = "\n";
	            if(i<itemDetailInfo.epicCore.size()-1) changeLine = "\n";
	            else changeLine = "";
	
	            Pair<Integer, Integer> tuple = itemDetailInfo.epicCore.get(i);
	            ec += String.format(dataMgr.GetForceCodeText(tuple.first, (tuple.second > 0)), tuple.second) + changeLine;
	
	            i ++;
	        }
	        epicCoreTextView.setText(ec);
	        epicCoreTextView.setTextColor(itemDetailInfo.color);
	    }
	
	    // Slot images; empty slots use image index 0
	    for( int i = 0; i < slot; i ++ ){
	        ImageView imageSlot = null;
	        switch( i ) {
	            case 0:
	                imageSlot = (ImageView)findViewById(R.id.detail_item_force_core_image_slot1);
	                break;
	            case 1:
	                imageSlot = (ImageView)findViewById(R.id.detail_item_force_core_image_slot2);
	                break;
	            case 2:
	                imageSlot = (ImageView)findViewById(R.id.detail_item_force_core_image_slot3);
	                break;
	            case 3:
	                imageSlot = (ImageView)findViewById(R.id.detail_item_force_core_image_slot4);
	                break;
	        }
	
	        imageSlot.setVisibility(View.VISIBLE);
	        if( i < fcSlot.size() ){
	            imageSlot.setImageResource(imageMgr.GetForceCodeImageIndex(fcSlot.get(i)));
	        } else {
	            // Slots past the collected core codes show the image for force code 0, which marks
	            // them as open slots.
	            imageSlot.setImageResource(imageMgr.GetForceCodeImageIndex(0));
	        }
	    }
	
	    //CoolTime
	    if(itemDetailInfo.coolTime != 0){
	        TextView coolTimeText = (TextView)findViewById(R.id.detail_item_cool_time);
	        coolTimeText.setVisibility(View.VISIBLE);
	        String coolTime = dataMgr.GetWordMessage(41);
	        // "#.#" drops a trailing zero, so 1500 ms shows as 1.5 and 2000 ms shows as 2.
	        DecimalFormat df = new DecimalFormat("#.#");
	        coolTime += ": " + df.format((double)itemDetailInfo.coolTime/1000) + dataMgr.GetWordMessage(39);
	        coolTimeText.setText(coolTime);
	    }
	
	    //LifeTime
	    if(itemDetailInfo.lifeTime != 0){
	        TextView lifeTimeText = (TextView)findViewById(R.id.detail_item_life_time);
	        lifeTimeText.setVisibility(View.VISIBLE);
	        String lifeTime = dataMgr.GetWordMessage(38);
	        // Uses integer division, unlike the cool time above, so 2500 ms shows as 2 with no
	        // decimal part.
	        lifeTime += ": " + (itemDetailInfo.lifeTime/1000) + dataMgr.GetWordMessage(39);
	        lifeTimeText.setText(lifeTime);
	    }
	
	    //Limit Enchant
	    if(itemDetailInfo.limitEnchantExist)
	    {
	    	// A maximum of 0 means the item cannot be limit enchanted; only the red word 1429 is
	    	// shown, and the level, info list and color logic below are skipped.
	    	if ( itemDetailInfo.limitEnchantMax == 0)
	    	{
	    		TextView limitEnchantImpossibleTextView = (TextView)findViewById(R.id.detail_item_limitEnchant);
	    		limitEnchantImpossibleTextView.setVisibility(View.VISIBLE);
	    		limitEnchantImpossibleTextView.setText(dataMgr.GetWordMessage(1429));
	    		limitEnchantImpossibleTextView.setTextColor(Color.parseColor("#FFFF0000"));
	    	}
		    else
		    {
		    	String limitEnchantMsg = dataMgr.GetVarMessage(883) + "\n";
		    	// The message id 883 text takes the current and maximum limit enchant values, in
		    	// that order.
		    	String limitEnchantTotal = DataManager.format(limitEnchantMsg, itemDetailInfo.limitEnchant, itemDetailInfo.limitEnchantMax);
		    	
		    	TextView limitEnchantAvailableTextView = (TextView)findViewById(R.id.detail_item_limitEnchant);
		    	limitEnchantAvailableTextView.setVisibility(View.VISIBLE);
		    	limitEnchantAvailableTextView.setText(limitEnchantTotal);
		    	
		    	// Below enchant 15 the line is red and the limitEnchantInfo options are not
		    	// listed. At 15 or above, options are listed only when limitEnchant is positive,
		    	// and the color then changes to blue.
		    	if ( itemDetailInfo.enchant < 15 )
		    		limitEnchantAvailableTextView.setTextColor(Color.parseColor("#FFFF0000"));
		    	else
		    	{
					if(itemDetailInfo.limitEnchant >0)
					{
						for( int i = 0;i < itemDetailInfo.limitEnchantInfo.size(); i++ )
						{
							Tuple3<Integer, Integer, Integer> tuple = itemDetailInfo.limitEnchantInfo.get(i);
							limitEnchantAvailableTextView.append(String.format(dataMgr.GetForceCodeText(tuple.t1, (tuple.t2 > 0)) + "\n", tuple.t2));
						}
						limitEnchantAvailableTextView.setTextColor(Color.parseColor("#FF829CFF"));
					}
					else
						limitEnchantAvailableTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
		    	}
		    }
	    }
	    
	    //Divine Enchant
	    if (itemDetailInfo.divineUpgradeExist)
	    {
	    	// Follows the same rules as the limit enchant block, but uses messages 1686 and 1012,
	    	// the divine fields and a yellow color for the active state.
	    	if (itemDetailInfo.divineUpgradeMax == 0)
	    	{
	    		TextView divineEnchantImpossibleTextView = (TextView)findViewById(R.id.detail_item_divineEnchant);
	    		divineEnchantImpossibleTextView.setVisibility(View.VISIBLE);
	    		divineEnchantImpossibleTextView.setText(dataMgr.GetWordMessage(1686));
	    		divineEnchantImpossibleTextView.setTextColor(Color.parseColor("#FFFF0000"));
	    	}
	    	else
		    {
		    	String divineEnchantMsg = dataMgr.GetVarMessage(1012) + "\n";
		    	String divineEnchantTotal = DataManager.format(divineEnchantMsg,
				itemDetailInfo.divineUpgrade, itemDetailInfo.divineUpgradeMax);
		    	
		    	TextView divineEnchantAvailableTextView = (TextView)findViewById(R.id.detail_item_divineEnchant);
		    	divineEnchantAvailableTextView.setVisibility(View.VISIBLE);
		    	divineEnchantAvailableTextView.setText(divineEnchantTotal);
		    	
		    	if ( itemDetailInfo.enchant < 15 )
		    		divineEnchantAvailableTextView.setTextColor(Color.parseColor("#FFFF0000"));
		    	else
		    	{
					if(itemDetailInfo.divineUpgrade > 0)
					{
						for( int i = 0;i < itemDetailInfo.divineEnchantInfo.size(); i++ )
						{
							Tuple3<Integer, Integer, Integer> tuple = itemDetailInfo.divineEnchantInfo.get(i);
							divineEnchantAvailableTextView.append(String.format(dataMgr.GetForceCodeText(tuple.t1, (tuple.t2 > 0)) + "\n", tuple.t2));
						}
						
						divineEnchantAvailableTextView.setTextColor(Color.parseColor("#FFFFFF00"));
					}
					else
						divineEnchantAvailableTextView.setTextColor(Color.parseColor("#FFFFFFFF"));
		    	}
		    }
	    }
	    
	    //Chaos Upgrade 
	    if (itemDetailInfo.chaosUpgradeInfo.size() > 0)
		{
			TextView ChaosUpgradeTextView = (TextView) findViewById(R.id.detail_item_chaosUpgrade);
			ChaosUpgradeTextView.setVisibility(View.VISIBLE);
			// The chaos lines take the item's own color and are appended one per entry, each
			// ending in a newline.
			ChaosUpgradeTextView.setTextColor(itemDetailInfo.color);
			
			for (int i = 0; i < itemDetailInfo.chaosUpgradeInfo.size(); i++)
			{
				Tuple3<Integer, Integer, Integer> tuple = itemDetailInfo.chaosUpgradeInfo.get(i);
				ChaosUpgradeTextView.append(String.format(dataMgr.GetForceCodeText(tuple.t1, (tuple.t2 > 0)) + "\n", tuple.t2));
			}
		}
	    
	    // Rune
	    if(itemDetailInfo.hasRune) {
	    	int rate = itemDetailInfo.rune.GetRate();
	    	int target = itemDetailInfo.rune.GetTarget();
	
	        // Rune rate and target
	    	if( rate != 0 || target != 0 ){
	            TextView runeTargetRateTextView = (TextView)findViewById(R.id.detail_item_rune_target_rate);
	            runeTargetRateTextView.setVisibility(View.VISIBLE);
	
	            String res = "";
	            String removeline = "";
	            // rate is stored in tenths
	            if(rate != 0) {
	                // For example, a stored rate of 125 is formatted as 12.5.
	                res += DataManager.format(dataMgr.GetVarMessage(570), rate/10f);
	                removeline = "\n";
	            }
	
	            if(target != 0) {
	                String targetMsg = "";
	                // Only targets 1 to 3 have text. Any other nonzero target still adds the word
	                // 887 label followed by an empty target name.
	                switch( target ) {
	                case 0: break;
	                case 1: targetMsg = dataMgr.GetWordMessage(849);
	                    break;
	                case 2: targetMsg = dataMgr.GetWordMessage(850);
	                    break;
	                case 3: targetMsg = dataMgr.GetWordMessage(851);
	                    break;
	                }
	                // removeline holds "\n" only when the rate line was written, so the target
	                // line starts a new line only after a rate line.
	                res += removeline;
	                res += dataMgr.GetWordMessage(887);
	                res += " : ";
	                res += targetMsg;
	            }
	            runeTargetRateTextView.setText(res);
	        }
	
	    	// Rune description
	    	if(itemDetailInfo.rune.HasDesc()) {
		        TextView runeDescTextView = (TextView)findViewById(R.id.detail_item_rune_desc);
		        runeDescTextView.setVisibility(View.VISIBLE);
		        runeDescTextView.setText(dataMgr.GetWordMessage(888)+"\n"+dataMgr.GetWordMessage(889));
		        runeDescTextView.setTextColor(0xFFFFB63E);
	    	}
	
	        // Rune cost title
	        TextView runeTextView = (TextView)findViewById(R.id.detail_item_rune_cost_text);
	        runeTextView.setVisibility(View.VISIBLE);
	        runeTextView.setText(dataMgr.GetWordMessage(825));
	        runeTextView.setTextColor(0xFFFFB63E);
	
	        // Rune cost: AP and items, shown with 0 owned
	        runeTextView = (TextView)findViewById(R.id.detail_item_rune_cost_info);
	        runeTextView.setVisibility(View.VISIBLE);
	
	        String res = "";
	        String msg = dataMgr.GetVarMessage(550);
	        int apCost = itemDetailInfo.rune.GetCostAp();
	        // The owned amount is always given as 0 because this card does not know the player's
	        // stock; only the required AP is real.
	        String strTemp = DataManager.format(msg, 0, apCost);
	        res += strTemp;
	
	        ArrayList<Tuple3<Integer, Integer, Integer> > costs = itemDetailInfo.rune.GetCostItem();
	        for( int i = 0; i < costs.size(); i++ ) {
	            res += "\n";
	            String cItemName = dataMgr.GetItemName(costs.get(i).t1, costs.get(i).t2);
	            // For example, a cost entry needing 5 of an item gives "name : 0/5". t1 and t2 are
	            // passed to GetItemName, and t3 is the required count.
	            res += cItemName + " : " + "0" + "/" + costs.get(i).t3;
	        }
	        runeTextView.setText(res);
	        runeTextView.setTextColor(0xFFFFB63E);
	    }
	
	    // Duration
	    if(itemDetailInfo.duration != null) {
	        int lifeMinute = itemDetailInfo.duration.first;
	        String expTime = itemDetailInfo.duration.second;
	
	        // Split the duration in minutes into days, hours and minutes
	        String res="";
	        // lifeMinute is split into days, leftover hours and minutes. For example, 1500 gives
	        // day 1, hour 1 and minute 0, which uses message 261.
	        int life_day	= lifeMinute/(60*24);
	        int life_hour	= (lifeMinute-life_day*(60*24))/60;
	        int life_minute	= (lifeMinute)%60;
	        // Only four combinations have a message. Any other, such as a day with leftover
	        // minutes, or 0 in total, leaves res empty and the duration view blank.
	        if( life_day!=0 && life_hour!=0 && life_minute==0 ) {
	            String msg = dataMgr.GetVarMessage(261);
	            res = DataManager.format(msg, life_day, life_hour);
	        } else if( life_day!=0 && life_hour==0 && life_minute==0 ) {
	            String msg = dataMgr.GetVarMessage(262);
	            res = DataManager.format(msg, life_day);
	        } else if( life_day==0 && life_hour!=0 && life_minute==0 ) {
	            String msg = dataMgr.GetVarMessage(263);
	            res = DataManager.format(msg, life_hour);
	        } else if( life_day==0 && life_hour==0 && life_minute!=0 ) {
	            String msg = dataMgr.GetVarMessage(490);
	            res = DataManager.format(msg, life_minute);
	        }
	
	        TextView runeTextView = (TextView)findViewById(R.id.detail_item_duration_text);
	        runeTextView.setVisibility(View.VISIBLE);
	        runeTextView.setText(dataMgr.GetWordMessage(381));
	        runeTextView.setTextColor(0xFF21FF26);
	
	        runeTextView = (TextView)findViewById(R.id.detail_item_duration);
	        runeTextView.setVisibility(View.VISIBLE);
	        runeTextView.setText(res);
	
	        // A 13 character expiration time is shown as yyyy-MM-dd HH:mm
	        if (expTime.length() == 13) {
	            runeTextView = (TextView)findViewById(R.id.detail_item_duration_expiration);
	            runeTextView.setVisibility(View.VISIBLE);
	            // Characters 0-3, 4-5, 6-7, 8-9 and 10-11 become year-month-day hour:minute after
	            // word 754; the thirteenth character is not shown.
	            runeTextView.setText(dataMgr.GetWordMessage(754)+expTime.substring(0,4)+"-"+expTime.substring(4,6)+"-"+expTime.substring(6,8)+" "+expTime.substring(8,10)+":"+expTime.substring(10,12));
	        }
	        // runeTextView now refers to the expiration view if it was filled, and to the duration
	        // view otherwise, so only that view is turned white.
	        runeTextView.setTextColor(0xFFFFFFFF);
	    }
	
	    // Skill book rank requirement
	    if( itemDetailInfo.skillBookLimit != null ) {
	        int rank = itemDetailInfo.skillBookLimit.first;
	        int count = itemDetailInfo.skillBookLimit.second;
	        String strRank = dataMgr.GetSkillRankText(rank);
	
	        String itemskill;
	        TextView itemSkillTextView ;
	
	        // A count of 0 uses word 46 with only the rank. Otherwise word 47 is used and the
	        // count is appended in parentheses.
	        if( count == 0 ) {
	            itemskill = dataMgr.GetWordMessage(46)+":"+strRank;
	        }else{
	            itemskill = dataMgr.GetWordMessage(47)+":"+strRank+"("+count+")";
	        }
	
	        itemSkillTextView = (TextView)findViewById(R.id.detail_item_skillbook_limit);
	        itemSkillTextView.setVisibility(View.VISIBLE);
	        itemSkillTextView.setText(itemskill);
	    }
	
	    // Description
	    if( itemDetailInfo.desc != null ) {
	        int type = itemDetailInfo.desc.first;
	        int msgID = itemDetailInfo.desc.second;
	        // GetDesc can return null, and the description view then stays as laid out, with no
	        // text set.
	        String msg = dataMgr.GetDesc(type, msgID);
	
	        if(msg != null) {
	            TextView descTextView = (TextView)findViewById(R.id.detail_item_desc);
	            descTextView.setVisibility(View.VISIBLE);
	            descTextView.setText(msg);
	        }
	    }
	
	    // Bind description
	    if(itemDetailInfo.hasBindDesc) {
	        TextView bindDescTextView = (TextView)findViewById(R.id.detail_item_bind_desc);
	        bindDescTextView.setVisibility(View.VISIBLE);
	        bindDescTextView.setText(dataMgr.GetWordMessage(884)+"\n"+dataMgr.GetWordMessage(885)+"\n"+dataMgr.GetWordMessage(886));
	        bindDescTextView.setTextColor(0xFFFF8E56);
	    }
	
	    // PC description
	    if(itemDetailInfo.pcDesc) {
	        TextView pcDescTextView = (TextView)findViewById(R.id.detail_item_pc_desc); 
	        pcDescTextView.setVisibility(View.VISIBLE);
	        pcDescTextView.setText(dataMgr.GetWordMessage(881)+"\n"+dataMgr.GetWordMessage(882)+"\n"+dataMgr.GetWordMessage(883));
	        pcDescTextView.setTextColor(0xFFFF8E56);
	    }
	
	    // Battle styles that can use the skill book
	    if(itemDetailInfo.skillBookBattleStyle.isEmpty() == false) { 
	        int msgID;
	
	        // Word message id per battle style
	        int[] prefixTable = new int[]{	             0, 974, 973, 975, 976, 977,978};
	
	        TextView skillbookDescTextView = (TextView)findViewById(R.id.detail_item_skillbook_desc);
	        skillbookDescTextView.setVisibility(View.VISIBLE);
	
	        String msg = dataMgr.GetWordMessage(951)+"\n";
	        for( int i = 0; i<itemDetailInfo.skillBookBattleStyle.size() ; i++ ) {
	            String separator = "";
	            int battleStyle = itemDetailInfo.skillBookBattleStyle.get(i);
	            int prefix = prefixTable[battleStyle];
	            // " / " goes between entries and not after the last. For example, styles 1 and 3
	            // give word 974 / word 975 under the word 951 heading.
	            if( i< itemDetailInfo.skillBookBattleStyle.size() - 1 ) {
	                separator = " / ";
	            }

	            msgID = prefix;
	            msg += dataMgr.GetWordMessage(msgID) ;
	            msg += separator;
	        }
	
	        skillbookDescTextView.setText(msg);
	    }
    }
    
    /**
     * Id 0 builds the buy dialog around the inflated buy layout. Any other id builds a
     * confirmation dialog whose OK button starts the purchase.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        AlertDialog alertDialog;
        
        if( id == 0 ) {
        	// The builder uses the layout's context, which is this activity because the layout was
        	// inflated with it in onCreate.
        	this.alertBuyDialog = new AlertDialog.Builder(this.itemBuyLayout.getContext())
                               .setTitle(getString(R.string.buy_msg))
                               .setView(this.itemBuyLayout)
                               .create();
        	
        	return this.alertBuyDialog;
        }
        
        alertDialog = new AlertDialog.Builder(this)
                               .setTitle(getString(R.string.ok_msg))
                               .setPositiveButton(getString(R.string.ok_msg),
                                       new DialogInterface.OnClickListener() {
                                           public void onClick(DialogInterface dialog, int whichButton) {
                                        	  // Call AgentShop Buy Method
                                        	  // Method Parameter : 판매ID(Seller User Number), Agent Shop Slot Index, 판매Item ID, 구매금액, SERVER_KEY
                                              ItemDetailInfoDialog.this.agentshopBuyDialog.ExecuteBuyTask(sellerUserNum, agentShopSlotIndex,
                                            		  itemKey, price, dataMgr.GetAccessKey());
                                              // Closes the buy dialog (id 0) after starting the
                                              // buy task, so the confirmation and buy dialogs
                                              // close together.
                                              ItemDetailInfoDialog.this.alertBuyDialog.dismiss();
                                           }
                                       })
                               .setNegativeButton(getString(R.string.cancel_msg), null)
                               .create();
        
        return alertDialog;
    }
    
    /**
     * Lets other code close the buy dialog. It needs dialog 0 to have been created first, because
     * alertBuyDialog is only set there.
     */
    public void CloseAlertDialog(){
    	this.alertBuyDialog.dismiss();
    }
    
	@Override
	protected void onApplyThemeResource(Resources.Theme theme, int resid, boolean first) {
		super.onApplyThemeResource(theme, resid, first);
		
		// Applies the platform panel style on top of each theme this activity applies. Passing
		// force=true makes the panel's attributes override matching ones in that theme.
		theme.applyStyle(android.R.style.Theme_Panel, true);
	}
}
