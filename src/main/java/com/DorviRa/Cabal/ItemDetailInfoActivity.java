/*
 * Shows the full details of one item, identified by the key passed in the launching Intent, and
 * adds agent-shop sale details when the caller is a shop screen. onCreate reads the caller type
 * and the extras that caller supplies, sets the background drawables, prepares the buy dialog for
 * shop callers, and starts ItemDetailInfoLoadingTask. The task fetches the item details on a
 * worker thread, plus the average price for shop callers, and stores them in the activity's
 * fields. Only when both requests succeed does onPostExecute call SetView, which fills in and
 * reveals each view section from itemDetailInfo. Dialogs, the progress box, the title and back
 * navigation all go through AgentShopActivityGroup.FirstTabHGroup.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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

import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Child screen hosted by the agent-shop tab group; the launching Intent decides through CallerKey
 * which optional extras are read and which sale rows appear.
 */
public class ItemDetailInfoActivity extends Activity 
{		
	/**
	 * Intent extra names read in onCreate. CallerKey must hold a CallActivity value, because
	 * onCreate switches on it, and a switch on a null enum throws NullPointerException.
	 */
	static final public String CallerKeyValue = "CallerKey";
	static final public String ItemKeyValue = "ItemKey";
	/**
	 * The selling-count key is read for both shop callers; the sold-count key is read only for
	 * CallActivityAgentShopSelling.
	 */
	static final public String ItemSellingCountValue = "ItemSellingCountKey";
	static final public String ItemSoldCountValue = "ItemSoldCountKey";
	/**
	 * Seller name, seller number and slot index are read only for CallActivityAgentShopSearch; the
	 * last two are later handed to ExecuteBuyTask.
	 */
	static final public String ItemSellerNameValue = "ItemSellerNameKey";
	static final public String ItemSellerUsernumValue = "ItemSellerUsernumKey";
	/**
	 * Expiration and price are read through these keys with a default of 0 when absent.
	 */
	static final public String ItemExpirationValue = "ItemExpirationKey";
	static final public String ItemPriceValue = "ItemPriceKey";
	static final public String ItemSlotIndexValue = "ItemSlotIndexKey";
	
	/**
	 * Decides which extras onCreate reads and whether SetView shows the sale rows; None and
	 * Equipment show only the item's own stats.
	 */
	public enum CallActivity
	{
		CallActivityNone,
		CallActivityEquipment,
		CallActivityAgentShopSearch,
		CallActivityAgentShopSelling
	}	
	
	// target world bit flags
	public final int DungeonField = 1;
	public final int MissionWar = 2;
	public final int MissionBattle = 4;
		
	/**
	 * Singletons that supply localized text by numeric message id and force-code image resources.
	 */
	DataManager dataMgr;
	ImageManager imageMgr;
    
	/**
	 * Written by the loading task on its worker thread and read by SetView on the UI thread; it is
	 * null until the detail request succeeds.
	 */
	ItemDetailInfoData itemDetailInfo;
	
	/**
	 * Taken from the Intent in onCreate; every switch and caller-type check in the class branches
	 * on it.
	 */
	CallActivity callerType;
	String itemKey;
	/**
	 * Units left in the listing; SetView shows it as the remaining count, and a value of 0 marks
	 * the listing as sold out.
	 */
	int sellingCount;
	int soldCount;
	String sellerName;
	int sellerUserNum;
	int agentShopSlotIndex;
	/**
	 * Expiry as whole seconds since the Unix epoch, compared against the current time in seconds
	 * in SetView.
	 */
	int expiration;
	long price;
	/**
	 * Filled by the loading task only for shop callers; for other callers it stays 0 and is never
	 * displayed.
	 */
	long averagePrice;
	
	/**
	 * Created only for the two shop caller types; the confirm dialog's positive button calls
	 * ExecuteBuyTask on it.
	 */
	AgentShopBuyDialog agentshopBuyDialog;
	/**
	 * Assigned when dialog 0 is created. The confirm button and CloseAlertDialog dismiss it, so
	 * dialog 0 must already have been shown before either is used.
	 */
	AlertDialog alertBuyDialog;
	
	/**
	 * One inflated layout shared by AgentShopBuyDialog and by dialog 0, which uses it as its
	 * content view.
	 */
	LinearLayout itemBuyLayout;
		
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_detail_info);

		// Each of the three backgrounds is decoded into its own BitmapDrawable, so the two
		// sub-layers that use the same raw image still get separate drawable instances.
		BitmapDrawable bitmap = null;
		InputStream in = getResources().openRawResource(R.drawable.item_detail_info_bg);
    	if (in != null)
    	    bitmap = new BitmapDrawable(in);
        View bgView = findViewById(R.id.item_detail_info );
        bgView.setBackgroundDrawable( bitmap );

        BitmapDrawable bitmapUpper = null;
		InputStream inUpper = getResources().openRawResource(R.drawable.sub_layer_one);
    	if (inUpper != null)
    	    bitmapUpper = new BitmapDrawable(inUpper);
        View bgViewUpper = findViewById(R.id.item_detail_high_layer);
        bgViewUpper.setBackgroundDrawable( bitmapUpper );
        
        BitmapDrawable bitmapLow = null;
		InputStream inLow = getResources().openRawResource(R.drawable.sub_layer_one);
    	if (inLow != null)
    	    bitmapLow = new BitmapDrawable(inLow);
        View bgViewLow = findViewById(R.id.item_detail_low_layer);
        bgViewLow.setBackgroundDrawable( bitmapLow );
        
    	// Both managers must be ready before SetView runs; ImageManager receives this activity as
    	// its context.
    	dataMgr = DataManager.GetInstance();
		imageMgr = ImageManager.GetInstance(this);
		
		// The caller type must be read before the switch below, because it decides which further
		// extras exist.
		callerType = (CallActivity)getIntent().getSerializableExtra(CallerKeyValue);
		itemKey = getIntent().getStringExtra(ItemKeyValue);
		
		switch(callerType)
		{
		case CallActivityNone:
		case CallActivityEquipment:
			break;
		case CallActivityAgentShopSearch:
			// Search listing: reads the remaining count, seller identity, price and slot index;
			// the confirm dialog later sends the seller number, slot index and price with the
			// purchase.
			sellingCount = getIntent().getIntExtra(ItemSellingCountValue, 0);
			sellerName = getIntent().getStringExtra(ItemSellerNameValue);
			price = getIntent().getLongExtra(ItemPriceValue, 0);
			sellerUserNum = getIntent().getIntExtra(ItemSellerUsernumValue, 0);
			agentShopSlotIndex = getIntent().getIntExtra(ItemSlotIndexValue, 0);
			((LinearLayout)findViewById(R.id.item_detail_info_selling_view)).setVisibility(View.VISIBLE);
			Button buyButton = (Button)findViewById(R.id.detail_item_buy_button);
			// The button is made invisible here but still gets a listener; a click opens dialog 0,
			// which holds the buy layout.
			buyButton.setVisibility(View.INVISIBLE);
			buyButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) 
				{
					showDialog(0);
				}
			});
			itemBuyLayout = (LinearLayout)View.inflate(this, R.layout.agentshop_buy_dialog, null);
			// In the search case the buy dialog is given getParent(), the hosting activity, as its
			// context, while the selling case below passes this activity.
			agentshopBuyDialog  = new AgentShopBuyDialog(getParent(), itemBuyLayout, price, sellingCount);
			break;
		case CallActivityAgentShopSelling:				
			// Own listing: reads the sold count and expiration so SetView can show progress and
			// remaining time; no seller data is read.
			sellingCount = getIntent().getIntExtra(ItemSellingCountValue, 0);
			soldCount = getIntent().getIntExtra(ItemSoldCountValue, 0);
			
			price = getIntent().getLongExtra(ItemPriceValue, 0);
			expiration = getIntent().getIntExtra(ItemExpirationValue, 0);
			((LinearLayout)findViewById(R.id.item_detail_info_selling_view)).setVisibility(View.VISIBLE);
			itemBuyLayout = (LinearLayout)View.inflate(this, R.layout.agentshop_buy_dialog, null);
			agentshopBuyDialog  = new AgentShopBuyDialog(this, itemBuyLayout, price, sellingCount);
			break;
		}
		
		// All view filling waits until this task finishes its requests; onCreate itself shows no
		// item data.
		new ItemDetailInfoLoadingTask().execute();		
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		// Sets the group's title again on every resume, so coming back to this child screen
		// restores its title.
		AgentShopActivityGroup.FirstTabHGroup.setTitle(getString(R.string.title_item_detailinfo));
	}	
	
	/**
	 * Precondition: itemDetailInfo is non-null, which holds because only onPostExecute calls this,
	 * and only on success. Each block below makes its view visible only when its data is present,
	 * so missing data leaves that view as the layout defines it.
	 */
	void SetView()
	{			
		// Price and average-price rows are shared by both shop callers; the branches just below
		// differ only in the count and seller or status rows.
		if(callerType == CallActivity.CallActivityAgentShopSearch || callerType == CallActivity.CallActivityAgentShopSelling)	
		{
			if(callerType == CallActivity.CallActivityAgentShopSearch)
			{
				TextView textView = (TextView)findViewById(R.id.detail_item_sell_count_info);
				textView.setVisibility(View.VISIBLE);
				// The search view shows the plain remaining count followed by the seller name.
				textView.setText(getString(R.string.count_msg)+" : " + (sellingCount));
				
				textView = (TextView)findViewById(R.id.detail_item_sell_seller_info);
				textView.setVisibility(View.VISIBLE);
				textView.setText(getString(R.string.seller_msg)+" : " + (sellerName));
			}
			else
			{
				TextView textView = (TextView)findViewById(R.id.detail_item_sell_count_info);
				textView.setVisibility(View.VISIBLE);
				// Shown as remaining over total, for example sellingCount 3 and soldCount 2 give
				// "3/5".
				textView.setText(getString(R.string.count_msg)+" : " + (sellingCount) + "/" + (sellingCount + soldCount ));
				
				textView = (TextView)findViewById(R.id.detail_item_sell_expiration_info);
				textView.setVisibility(View.VISIBLE);
				
				// A count of 0 reports the item as sold and takes priority over any expiry check.
				if(sellingCount == 0)
				{
					textView.setText(getString(R.string.state_msg)+" : " + getString(R.string.sell_done_msg));
					textView.setTextColor(Color.YELLOW);
				}
				else
				{
			    	// Current time is cut to whole seconds in an int, the same unit as expiration.
			    	int currentTime = (int)(System.currentTimeMillis() / 1000);				    
					if(currentTime < expiration)
					{
						String timeText = "";						
						// Breaks the remaining seconds into days, hours and minutes. For example
						// 93784 s gives 1563 min, so minute 3, then 26 h, so hour 2 and day 1, and
						// the day-hour message gets 1 and 2. Minutes are shown only when both day
						// and hour are 0.
						int timeDiff = expiration - currentTime;
						
						timeDiff = timeDiff / 60;
						int minute = timeDiff % 60;
						timeDiff = timeDiff / 60;
						int hour = timeDiff % 24;
						int day = timeDiff / 24;
						
						if(day == 0)
						{
							if(hour == 0)
							{
								// Turns each doubled percent sign in the resource text into a
								// single one so String.format treats it as a format specifier.
								timeText = String.format(getString(R.string.duration_minute_msg).replace("%%", "%"), String.valueOf(minute));
							}
							else
							{
								timeText = String.format(getString(R.string.duration_hour_msg).replace("%%", "%"), String.valueOf(hour));
							}
						}
						else
						{
							if(hour == 0)
							{
								timeText = String.format(getString(R.string.duration_day_msg).replace("%%", "%"), String.valueOf(day));
							}
							else
							{
								timeText = String.format(getString(R.string.duration_day_hour_msg).replace("%%", "%"), String.valueOf(day), String.valueOf(hour));
							}
						}										
						
						textView.setText(getString(R.string.state_msg)+" : " + getString(R.string.selling_msg) + " " + timeText);
					}
					else
					{
						// Expiry has passed while units remain, so the status shows the time-over
						// message in red.
						textView.setText(getString(R.string.state_msg)+" : " + getString(R.string.sell_time_over_msg));
						textView.setTextColor(Color.RED);
					}	
				}			
			}			
			
			TextView textView = (TextView)findViewById(R.id.detail_item_sell_price_info);
			textView.setVisibility(View.VISIBLE);
			// Uses the default locale's grouping, so 1234567 becomes "1,234,567" in an English
			// locale.
			textView.setText(getString(R.string.price_msg)+" : " + NumberFormat.getNumberInstance().format(price));			
			
			textView = (TextView)findViewById(R.id.detail_item_sell_average_price_info);
			textView.setVisibility(View.VISIBLE);
			textView.setText(getString(R.string.average_price_msg)+" : " + NumberFormat.getNumberInstance().format(averagePrice));
		}	
        
		TextView itemNameView = (TextView)findViewById(R.id.detail_item_name);				
		// Name text and color both come from the fetched item data; the name is looked up through
		// dataMgr.
		itemNameView.setText(dataMgr.GetItemName(itemDetailInfo, this));
		itemNameView.setTextColor(itemDetailInfo.color);
		      
		// skillBookInfo holds page, skill index and level. The page and index pick a word-message
		// id, for example page 2 with index 21 gives 18, and page 1 with an index not listed keeps
		// the page default of 16. Pages other than 1, 2 and 4 leave the id at 0, so no line is
		// shown.
		if(itemDetailInfo.skillBookInfo != null)
		{
			int skillBookPage = itemDetailInfo.skillBookInfo.t1.intValue();
			int skillIndex = itemDetailInfo.skillBookInfo.t2.intValue();
			int skillLevel = itemDetailInfo.skillBookInfo.t3.intValue();
			
			int skillTextId = 0;

			if(skillBookPage == 1)
			{
				skillTextId = 16;
				
				switch(skillIndex)
				{				
					case 5:
					{
						skillTextId = 95;
						break;
					}

					case 24:
					case 25:
					case 11:
					case 12:
					{
						skillTextId = 15;
						break;											
					}
				}
			}
			else if(skillBookPage == 2)
			{
				skillTextId = 19;
				
				switch(skillIndex)
				{
					case 21:
					{
						skillTextId = 18;
						break;						
					}
					case 5:
					{
						skillTextId = 403;
						break;						
					}	
					
					case 24:
					case 25:
					case 11:
					case 12:
					{
						skillTextId = 17;
						break;											
					}		
					case 26:
					{
						skillTextId = 18;
						break;						
					}	
				}
			}
			else if(skillBookPage == 4)
			{
				skillTextId = 24;
			}
			
			if(skillTextId != 0)
			{
				TextView skillBookInfo = (TextView)findViewById(R.id.detail_item_skillbook_info);
				skillBookInfo .setVisibility(View.VISIBLE);
				// Text is message 380, then ". ", then the skill level, then the message chosen
				// above.
				skillBookInfo .setText(dataMgr.GetWordMessage(380) + ". " + skillLevel + dataMgr.GetWordMessage(skillTextId));				
				skillBookInfo.setTextColor(0xff00ff99);
			}
		}
	
		String strOwnership = "";
		// Only ownership values 1 to 4 show this row; value 4 joins two messages on separate
		// lines, and any other value leaves the row hidden.
		if(1 <= itemDetailInfo.ownership && itemDetailInfo.ownership <= 4)
		{
			TextView ownerShip = (TextView)findViewById(R.id.detail_item_owner_ship);
			ownerShip.setVisibility(View.VISIBLE);
			
			if (itemDetailInfo.ownership == 1 ) {
			    strOwnership = dataMgr.GetWordMessage(425);
			} else if (itemDetailInfo.ownership == 2 ) {
			    strOwnership = dataMgr.GetWordMessage(424);
			} else if (itemDetailInfo.ownership == 3 ) {
			    strOwnership = dataMgr.GetWordMessage(878);
			} else if (itemDetailInfo.ownership == 4) {
			    strOwnership = dataMgr.GetWordMessage(425) + "\n" + dataMgr.GetWordMessage(629); 
			}
			
			ownerShip.setText(strOwnership);
			ownerShip.setTextColor(0xFF808080);																			
		}
           
		
		// itemLimit holds level, battle style, job class, job rank and honor level. Each non-zero
		// value adds one requirement line, and a newline goes in only once the text is non-empty.
		// For example level 50 and honor level 3 with the rest 0 give two lines.
		if(itemDetailInfo.itemLimit != null)
        {
            TextView itemLimit = (TextView)findViewById(R.id.detail_item_limit);
            
            String strItemLimit = "";            
            
            int level = itemDetailInfo.itemLimit.t1.intValue();
            int battleStyle = itemDetailInfo.itemLimit.t2.intValue();
            int jobClassID = itemDetailInfo.itemLimit.t3.intValue();
            int jobRank = itemDetailInfo.itemLimit.t4.intValue();
            int honorLevel = itemDetailInfo.itemLimit.t5.intValue();
            
           	if(level != 0)
           	{         		           		
           		strItemLimit += DataManager.format(dataMgr.GetVarMessage(163), level);         		           		
           	} 
           	
           	if(battleStyle != 0)
           	{        		
           		if(strItemLimit.length() != 0)
           		{
           			strItemLimit = strItemLimit + "\n";
           		}
           		
           		strItemLimit += DataManager.format(dataMgr.GetVarMessage(164), dataMgr.GetBattleStyleText(battleStyle) );
           	}        
           	
           	if(jobClassID != 0 || jobRank != 0)
           	{        		
           		if(strItemLimit.length() != 0)
           			strItemLimit = strItemLimit + "\n";
           		
           		// A rank of 0 uses the class-only message; otherwise one message formats both
           		// class and rank.
           		if(jobRank == 0)
           		{
           			strItemLimit += DataManager.format(dataMgr.GetVarMessage(82), jobClassID);            			           			
           		}
           		else
           		{
           			strItemLimit += DataManager.format(dataMgr.GetVarMessage(602), jobClassID, jobRank );            			           			
           		}
           	}
          	
           	if(honorLevel != 0)
           	{        		
           		if(strItemLimit.length() != 0)
           			strItemLimit = strItemLimit + "\n";
       			strItemLimit += DataManager.format(dataMgr.GetVarMessage(1029), honorLevel );            			           			           		       		
           	}
           	
           	itemLimit.setVisibility(View.VISIBLE);
            itemLimit.setText(strItemLimit);                                                   
        }
		
		// For effecter items the target-skill, target-world and honor-class headers are always
		// shown; each description below depends on its own data.
		if(itemDetailInfo.isEffecter)
		{
			TextView targetSkillName = (TextView)findViewById(R.id.detail_item_targetSkillName);
			targetSkillName.setVisibility(View.VISIBLE);
			targetSkillName.setText(dataMgr.GetWordMessage(1459));
			targetSkillName.setTextColor(Color.parseColor("#FFFF8E56"));
	
			if(itemDetailInfo.targetSkill != 0)
			{
				TextView targetSkillNameDesc = (TextView)findViewById(R.id.detail_item_targetSkillNameDesc);
				targetSkillNameDesc.setVisibility(View.VISIBLE);
				targetSkillNameDesc.setText(dataMgr.GetSkillName(itemDetailInfo.targetSkill));
				targetSkillNameDesc.setTextColor(Color.WHITE);
			}
			
			// Works on a copy so each handled flag can be subtracted, and the remainder tells
			// whether another entry follows and needs a comma. For example 5 shows the
			// DungeonField text, leaves 4 so a comma is added, then shows the MissionBattle text
			// and leaves 0, so there is no trailing comma.
			int bitInfo = itemDetailInfo.targetWorld;
			
			TextView targetWorldName = (TextView)findViewById(R.id.detail_item_targetWorldName);
			targetWorldName.setVisibility(View.VISIBLE);
			targetWorldName.setText(dataMgr.GetWordMessage(1460));
			targetWorldName.setTextColor(Color.parseColor("#FFFF8E56"));
			
			if(bitInfo != 0)
			{
				targetWorldName = (TextView)findViewById(R.id.detail_item_targetWorldNameDesc);
				targetWorldName.setVisibility(View.VISIBLE);
				targetWorldName.setTextColor(Color.WHITE);
								
		        if ((bitInfo & DungeonField)== DungeonField)
		        {
		        	bitInfo -= DungeonField;
		        	targetWorldName.append(dataMgr.GetWordMessage(224) + "," + dataMgr.GetWordMessage(1439));
		        	if(bitInfo > 0)
		        		targetWorldName.append(",");
		        }
		        
		        if ((bitInfo & MissionWar)== MissionWar)
		        {		            	
		        	bitInfo -= MissionWar;
		            targetWorldName.append(dataMgr.GetWordMessage(1440));
		        	if(bitInfo > 0)
		        		targetWorldName.append(",");
		        }
		        
		        if ((bitInfo & MissionBattle)== MissionBattle)
		        {	
		        	bitInfo -= MissionBattle;
		        	targetWorldName.append(dataMgr.GetWordMessage(1441));
		        	if(bitInfo > 0)
		        		targetWorldName.append(",");
		        }
			}
			
			// effecterInfo holds cooldown and lifetime in milliseconds, shown in seconds with one
			// decimal, so 1500 shows as 1.5. Each force code then adds one line: GetForceCodeText
			// returns a format pattern and t2 is inserted into it.
			if(	itemDetailInfo.effecterInfo != null)
			{
				TextView effecterInfo = (TextView)findViewById(R.id.detail_item_effecterInfo);
				effecterInfo.setVisibility(View.VISIBLE);
				effecterInfo.setTextColor(Color.WHITE);
				
				int coolTime = itemDetailInfo.effecterInfo.first.intValue();
				int lifeTime = itemDetailInfo.effecterInfo.second.intValue();
				
				if(coolTime != 0)				
                {            		
                    String	coolTimeMsg = String.format("%s %.1f %s\n", dataMgr.GetWordMessage(41), coolTime / 1000.0f, dataMgr.GetWordMessage(39) );
                    effecterInfo.append(coolTimeMsg );
                }
				
				if(lifeTime != 0)
				{
					String	lifeTimeMsg = String.format("%s %.1f %s\n", dataMgr.GetWordMessage(38), lifeTime / 1000.f, dataMgr.GetWordMessage(39) );
                    effecterInfo.append(lifeTimeMsg );
				}
				
				for(int i = 0; i < itemDetailInfo.effecterForcecodeInfo.size(); ++i )
                {                    
                    Tuple3<Integer, Integer, Integer> forcecode = itemDetailInfo.effecterForcecodeInfo.get(i);
                    effecterInfo.append(String.format(
							dataMgr.GetForceCodeText(forcecode.t1, forcecode.t2 > 0 ) + "\n", 
							forcecode.t2 ));
                }
			}
			else
			{				
				// At this point targetWorldName refers to the world description view if bitInfo
				// was non-zero, or to the world header otherwise; message 97 in red replaces the
				// text of whichever view it refers to.
				targetWorldName.setTextColor(Color.RED);
				targetWorldName.setText(dataMgr.GetWordMessage(97));			
			}
			TextView honorClassInfo = (TextView)findViewById(R.id.detail_item_honorClassInfo);
			honorClassInfo.setVisibility(View.VISIBLE);
			honorClassInfo.setText(dataMgr.GetWordMessage(1461));
			honorClassInfo.setTextColor(Color.parseColor("#FFFF8E56"));
			
			TextView honorClassInfoDesc = (TextView)findViewById(R.id.detail_item_honorClassInfoDesc);
			honorClassInfoDesc.setVisibility(View.VISIBLE);
			honorClassInfoDesc.setTextColor(Color.WHITE);
			
			// Same layout as the effecter block: timings in seconds with one decimal, then one
			// line per bonus force code.
			if( itemDetailInfo.honorClassBonus != null)
			{
				int coolTime = itemDetailInfo.honorClassBonus.first.intValue();
				int lifeTime = itemDetailInfo.honorClassBonus.second.intValue();
				if(coolTime != 0)				
                {            		
                    String	coolTimeMsg = String.format("%s %.1f %s\n", dataMgr.GetWordMessage(41), coolTime / 1000.f, dataMgr.GetWordMessage(39) );
                    honorClassInfoDesc.append(coolTimeMsg );
                }
				
				if(lifeTime != 0)
				{
					String	lifeTimeMsg = String.format("%s %.1f %s\n", dataMgr.GetWordMessage(38), lifeTime / 1000.f, dataMgr.GetWordMessage(39) );
                    honorClassInfoDesc.append(lifeTimeMsg );
				}
				
				for(int i = 0; i < itemDetailInfo.honorClassForcecodeBonus.size(); ++i )
                {                    
                    Tuple3<Integer, Integer, Integer> forcecode = itemDetailInfo.honorClassForcecodeBonus.get(i);
                    honorClassInfoDesc.append(String.format(
							dataMgr.GetForceCodeText(forcecode.t1, forcecode.t2 > 0 ) + "\n", 
							forcecode.t2 ));
                }
				
			}
			else
			{
				// With no honor-class bonus, message 97 is shown in red in place of the bonus
				// list.
				honorClassInfoDesc.setTextColor(Color.RED);
                honorClassInfoDesc.setText(dataMgr.GetWordMessage(97));
			}
		}
		
        // Each base option is a force code, a value and a flag; the flag goes straight to
        // GetForceCodeText. Entries whose text is null are skipped, and a newline is added after
        // every entry except the last.
        if (!itemDetailInfo.baseOption.isEmpty())
        {
            TextView baseOptionText = (TextView)findViewById(R.id.detail_item_base_option);
            baseOptionText.setVisibility(View.VISIBLE);
            String strBaseOption = "";
            for ( int i = 0; i < itemDetailInfo.baseOption.size(); i++ ) {
            	String  strRtn = "";
            	
                if ( i < itemDetailInfo.baseOption.size() -1) {
                	strRtn = "\n";
                } else strRtn = "";
            	
                Tuple3<Integer, Integer, Boolean> forcecode = itemDetailInfo.baseOption.get(i);

                String forcecodeText = dataMgr.GetForceCodeText(forcecode.t1, forcecode.t3);
                if (forcecodeText != null )
                {
                    String strForcecode = String.format(forcecodeText, forcecode.t2 );
                    strBaseOption += strForcecode + strRtn;
                }                            
            }
            
            baseOptionText.setText(strBaseOption);            
        }        

        // Number of slot images to reveal. Only four slot views exist, so a slotNum above 4 would
        // leave imageSlot null in the loop below.
        int slotCount = itemDetailInfo.slotNum;
        ArrayList<Integer> coreImages = new ArrayList<Integer>(); 
        
        if(!itemDetailInfo.forceCore.isEmpty())
        {
        	TextView forceCoreText = (TextView)findViewById(R.id.detail_item_force_core);
            forceCoreText.setVisibility(View.VISIBLE);
            
            String forceCores = "";
            for(int i = 0; i < itemDetailInfo.forceCore.size(); ++i )
            {
            	String strRtn = "";
            	if (i < itemDetailInfo.forceCore.size() - 1 ) {
            	    strRtn = "\n";
            	} else strRtn = "";
                Tuple3<Integer, Integer, Integer> forcecode = itemDetailInfo.forceCore.get(i);
                String forcecodeText = dataMgr.GetForceCodeText(forcecode.t1, forcecode.t2 > 0 );
                forceCores += String.format(forcecodeText, forcecode.t2 ) + strRtn;
                
                // t3 is how many slots this core fills, so its code is repeated that many times to
                // keep list positions in line with slot positions. For example cores A with 2 and
                // B with 1 give [A, A, B].
                int imageCount = forcecode.t3;
                for(int j = 0; j < imageCount; ++j )
                    coreImages.add(forcecode.t1);
            }
            
            forceCoreText.setText(forceCores);
            forceCoreText.setTextColor(Color.parseColor("#FF00C0FF"));            
        }                
        
        // Epic cores are pairs of force code and value, listed one per line in the item's name
        // color.
        if(!itemDetailInfo.epicCore.isEmpty())
        {
        	TextView epicCoreText = (TextView)findViewById(R.id.detail_item_epic_core);
        	epicCoreText.setVisibility(View.VISIBLE);
            
            String epicCores = "";
            for(int i = 0; i < itemDetailInfo.epicCore.size(); ++i )
            {
            	String strRtn = "";
            	if (i < itemDetailInfo.epicCore.size() - 1 ) {
            	    strRtn = "\n";
            	} else strRtn = "";

                Pair<Integer, Integer> forcecode = itemDetailInfo.epicCore.get(i);
                epicCores += String.format(dataMgr.GetForceCodeText(forcecode.first, forcecode.second > 0 ), forcecode.second ) + strRtn;
            }
            
            epicCoreText.setText(epicCores);
            epicCoreText.setTextColor(itemDetailInfo.color);
            
        }                
        
        // Slots beyond the collected core images show the image for force code 0, so with [A, A,
        // B] and slotNum 4 the fourth slot gets that image.
        for(int i = 0; i < slotCount; ++i )
        {
			ImageView imageSlot = null;
			switch(i)
			{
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
			
			if(i < coreImages.size())
                imageSlot.setImageResource(imageMgr.GetForceCodeImageIndex(coreImages.get(i)));
			else
                imageSlot.setImageResource(imageMgr.GetForceCodeImageIndex(0));
        }
                
        // Milliseconds shown as seconds through the pattern "#.#", so 2500 becomes "2.5" and 3000
        // becomes "3".
        if(itemDetailInfo.coolTime != 0)
        {
            TextView cooltime = (TextView)findViewById(R.id.detail_item_cool_time);
            cooltime.setVisibility(View.VISIBLE);
            
            String strCoolTime = dataMgr.GetWordMessage(41);
            DecimalFormat df = new DecimalFormat("#.#");
        	cooltime.setText( strCoolTime + ": " + df.format((double) itemDetailInfo.coolTime / 1000) + dataMgr.GetWordMessage(39) );
        }
        
        if(itemDetailInfo.lifeTime != 0)
        {                        
            TextView lifetime = (TextView)findViewById(R.id.detail_item_life_time);
            lifetime.setVisibility(View.VISIBLE);
            // Uses integer division, so the lifetime is cut to whole seconds, for example 2500 ms
            // shows as 2.
            lifetime.setText(dataMgr.GetWordMessage(38) + ": " + itemDetailInfo.lifeTime / 1000 + dataMgr.GetWordMessage(39) );
        }
		
		// A maximum of 0 shows only message 1429 in red. Otherwise the current and maximum
		// limit-enchant values are shown. An enchant below 15 turns the text red with no bonus
		// lines; at 15 or more the bonus lines are listed only when the limit enchant is above 0.
		if (itemDetailInfo.limitEnchantExist) {		
				if (itemDetailInfo.limitEnchantMax == 0) 
				{
					TextView limitenchant = (TextView)findViewById(R.id.detail_item_limitEnchant);
		            limitenchant.setVisibility(View.VISIBLE);
		            limitenchant.setText(dataMgr.GetWordMessage(1429));
		            limitenchant.setTextColor(Color.parseColor("#FFFF0000"));
				} else {
		            TextView forgedList = (TextView)findViewById(R.id.detail_item_limitEnchant);
		            forgedList.setVisibility(View.VISIBLE);
		            String enchant = dataMgr.GetVarMessage(883) + "\n";
		            forgedList.setText("" + DataManager.format(enchant, itemDetailInfo.limitEnchant, itemDetailInfo.limitEnchantMax));   
		            		           
		           
		            if ( itemDetailInfo.enchant < 15 )
		            {
		                forgedList.setTextColor(Color.parseColor("#FFFF0000"));           
		            }
		            else
		            {
		            	
		            	if( itemDetailInfo.limitEnchant > 0)
		            	{         		           		         		         		            		            		
		            		for(int i = 0; i < itemDetailInfo.limitEnchantInfo.size(); ++i )
		             		{                 			
		             			Tuple3<Integer, Integer, Integer> forcecode = itemDetailInfo.limitEnchantInfo.get(i);            			        			        			        
		             			forgedList.append(String.format(dataMgr.GetForceCodeText(forcecode.t1, forcecode.t2 > 0 ) + "\n", forcecode.t2 ));         		        			        			        		        			
		             		}         				
		                    forgedList.setTextColor(Color.parseColor("#FF829CFF"));
		            	}
		            	else
		            	{
		            		forgedList.setTextColor(Color.parseColor("#FFFFFFFF"));
		            	}	            	
		            }		
				}			
		}
		
		// Same rules as the limit-enchant block, using the divine-upgrade values, message 1012,
		// and the same enchant threshold of 15.
		if (itemDetailInfo.divineUpgradeExist) {			
				if (itemDetailInfo.divineUpgradeMax == 0 ) 
				{
					TextView divineenchant = (TextView)findViewById(R.id.detail_item_divineEnchant);
		            divineenchant.setVisibility(View.VISIBLE);
		            divineenchant.setText(dataMgr.GetWordMessage(1686));
		            divineenchant.setTextColor(Color.parseColor("#FFFF0000"));
				} else {
		            TextView forgedList = (TextView)findViewById(R.id.detail_item_divineEnchant);
		            forgedList.setVisibility(View.VISIBLE);
		            String enchant = dataMgr.GetVarMessage(1012) + "\n";
		            forgedList.setText("" + DataManager.format(enchant, itemDetailInfo.divineUpgrade, itemDetailInfo.divineUpgradeMax));   
		            
		            
		            if ( itemDetailInfo.enchant < 15 )
		            {
		                forgedList.setTextColor(Color.parseColor("#FFFF0000"));           
		            }
		            else
		            {
		            	if (itemDetailInfo.divineUpgrade > 0)
		            	{         		           		         		         		         		
		            		for(int i = 0; i < itemDetailInfo.divineEnchantInfo.size(); ++i )
		             		{                 			
		             			Tuple3<Integer, Integer, Integer> forcecode = itemDetailInfo.divineEnchantInfo.get(i);            			        			        			        
		             			forgedList.append(String.format(dataMgr.GetForceCodeText(forcecode.t1, forcecode.t2 > 0 ) + "\n", forcecode.t2 ));         		        			        			        		        			
		             		}         				
		                    forgedList.setTextColor(Color.parseColor("#FFFFFF00"));
		            	}
		            	else
		            	{
		            		forgedList.setTextColor(Color.parseColor("#FFFFFFFF"));
		            	}
		            }		            	
				}
		}
		
		// Each chaos-upgrade force code adds one line, colored with the item's name color.
		if(itemDetailInfo.chaosUpgradeInfo.size() > 0)
		{
            TextView chaosList = (TextView)findViewById(R.id.detail_item_chaosUpgrade);
            chaosList.setVisibility(View.VISIBLE);
                   
            chaosList.setTextColor(this.itemDetailInfo.color);
            
    		for(int i = 0; i < itemDetailInfo.chaosUpgradeInfo.size(); ++i )
     		{                 			
     			Tuple3<Integer, Integer, Integer> forcecode = itemDetailInfo.chaosUpgradeInfo.get(i);            			        			        			        
     			chaosList.append(String.format(dataMgr.GetForceCodeText(forcecode.t1, forcecode.t2 > 0 ) + "\n", forcecode.t2 ));         		        			        			        		        			
     		}
				
		}
		
		
		if ( itemDetailInfo.hasRune ) {
			// The rate is stored in tenths, so 125 is formatted as 12.5. A newline is put before
			// the target line only when a rate line came first.
			int rate = this.itemDetailInfo.rune.GetRate();
			int target = this.itemDetailInfo.rune.GetTarget(); 
			
			if ( rate != 0 || target != 0) {
				TextView rune_target_rate = (TextView)findViewById(R.id.detail_item_rune_target_rate);
				rune_target_rate.setVisibility(View.VISIBLE);
				
				String strTargetRate = ""; 
				String strRtn = "";
				
				if ( rate != 0 ) {
				    strTargetRate = DataManager.format(dataMgr.GetVarMessage(570), rate / 10.0f );
				    strRtn = "\n";
				}
				
				if ( target != 0 ) {
					String strTarget = "";
					// Targets 1 to 3 each pick a message; any other non-zero value leaves the
					// target name empty after the label.
					switch( target ) {
					case 0: 
						strTarget = "";
						break;
					case 1:
						strTarget = dataMgr.GetWordMessage(849);
						break;
					case 2:
						strTarget = dataMgr.GetWordMessage(850);
						break;
					case 3:
						strTarget = dataMgr.GetWordMessage(851);
						break;					
					}
					strTargetRate += strRtn + dataMgr.GetWordMessage(887) + " : " + strTarget;
				}

				rune_target_rate.setText( strTargetRate );
			}
			
			if ( this.itemDetailInfo.rune.HasDesc() ) {
				TextView runeDesc = (TextView)findViewById(R.id.detail_item_rune_desc);
				runeDesc.setVisibility(View.VISIBLE);
				runeDesc.setText( dataMgr.GetWordMessage(888) + "\n" + dataMgr.GetWordMessage(889) );
				runeDesc.setTextColor(Color.parseColor("#FFFFB63E"));
			}
			
			TextView runeCostText = (TextView)findViewById(R.id.detail_item_rune_cost_text);
			runeCostText.setVisibility(View.VISIBLE);
			runeCostText.setText( dataMgr.GetWordMessage(825) );
			runeCostText.setTextColor(Color.parseColor("#FFFFB63E"));
			
			TextView runeCost = (TextView)findViewById(R.id.detail_item_rune_cost_info);
			runeCost.setVisibility(View.VISIBLE);
			
			// The AP cost is formatted with 0 as the current amount against the required AP, and
			// each cost item adds a "name : 0/qty" line.
			int defaultAp = 0;
			int ap = this.itemDetailInfo.rune.GetCostAp();
			String strAp = ""  + DataManager.format(dataMgr.GetVarMessage(550), defaultAp, ap);		
			ArrayList<Tuple3<Integer,Integer,Integer>> cost = this.itemDetailInfo.rune.GetCostItem();
			for ( int i=0;i<cost.size();i++ ) {
				strAp += "\n" + dataMgr.GetItemName(cost.get(i).t1, cost.get(i).t2) + " : 0/" + cost.get(i).t3;				
			}
			runeCost.setText(strAp);
			runeCost.setTextColor(Color.parseColor("#FFFFB63E"));			
		}
		
       if ( this.itemDetailInfo.duration != null) {
			// The duration is in minutes. For example 1500 gives 1 day, leaves 60, so 1 hour and 0
			// minutes, and message 261 gets 1 and 1. Combinations that match no branch below, such
			// as 1441 minutes, leave the text empty.
			int minute = this.itemDetailInfo.duration.first;
			String expiration = this.itemDetailInfo.duration.second;
			
			int day = minute / 60 / 24;
			minute = minute % (60*24);
			int hour = minute / 60;
			minute %= 60;
			
			String strDuration = "";
			
			if ( day != 0 && hour != 0 && minute == 0 ) {
				strDuration = DataManager.format(dataMgr.GetVarMessage(261), day, hour);
			} else if ( day != 0 && hour == 0 && minute == 0 ) {
				strDuration = DataManager.format(dataMgr.GetVarMessage(262), day);
			} else if ( day == 0 && hour != 0 && minute == 0 ) {
				strDuration = DataManager.format(dataMgr.GetVarMessage(263), hour);
			} else if ( day == 0 && hour == 0 && minute != 0 ) {
				strDuration = DataManager.format(dataMgr.GetVarMessage(490), minute);
			} else if ( day == 0 && hour == 0 && minute == 0 ) {
				strDuration = "";
			}			
				
			TextView durationText = (TextView)findViewById(R.id.detail_item_duration_text);
			durationText.setVisibility(View.VISIBLE);
			durationText.setText(dataMgr.GetWordMessage(381));
			durationText.setTextColor(0xff21ff26);
			
			TextView duration = (TextView)findViewById(R.id.detail_item_duration);
			duration.setVisibility(View.VISIBLE);			
			duration.setText( strDuration  );
			
			// expiration is given as yyyyMMddHHmm plus one trailing character
			if ( expiration.length() == 13 ) {
				duration = (TextView)findViewById(R.id.detail_item_duration_expiration);
				duration.setVisibility(View.VISIBLE);
				
				duration.setText( dataMgr.GetWordMessage(754) + expiration.substring(0,4) + "-" 
						+ expiration.substring(4,6) + "-" + expiration.substring(6,8) + " " 
						+ expiration.substring(8,10) + ":" + expiration.substring(10,12));
			}
				
			// duration now refers to the expiration view if the date was shown, or to the duration
			// view otherwise, so only that one view is made white.
			duration.setTextColor(Color.WHITE);
				
			
		}
       
       if ( this.itemDetailInfo.skillBookLimit != null) {
			// A quantity of 0 uses message 46 with only the rank; otherwise message 47 is used and
			// the quantity follows in parentheses.
			int rank = this.itemDetailInfo.skillBookLimit.first;
			int qty = this.itemDetailInfo.skillBookLimit.second;
			
			String strLimit = "";
			
			if ( qty == 0 ) {
				strLimit = dataMgr.GetWordMessage(46)+":" + dataMgr.GetSkillRankText(rank);
			} else {
				strLimit = dataMgr.GetWordMessage(47)+":" + dataMgr.GetSkillRankText(rank) +"("+qty+")";	
			}
			
			TextView limit = (TextView)findViewById(R.id.detail_item_skillbook_limit);
			limit.setVisibility(View.VISIBLE);
			limit.setText(strLimit);
		}            
        
       if ( this.itemDetailInfo.desc != null) {
			int group = this.itemDetailInfo.desc.first;
			int index = this.itemDetailInfo.desc.second;
			
       		// A null lookup result leaves the description view untouched.
       		String desc = dataMgr.GetDesc(group, index);
       		if ( desc != null ) {
				TextView description = (TextView)findViewById(R.id.detail_item_desc);
				description.setVisibility(View.VISIBLE);
				description.setText( desc );				
       		}
		}            
       
       if ( this.itemDetailInfo.hasBindDesc ) {
			TextView bind = (TextView)findViewById(R.id.detail_item_bind_desc);
			bind.setVisibility(View.VISIBLE);
			bind.setText( dataMgr.GetWordMessage(884) );
			bind.setTextColor(Color.parseColor("#FFFF8E56"));
       }
       
       if ( this.itemDetailInfo.pcDesc ) {
	       TextView pc = (TextView)findViewById(R.id.detail_item_pc_desc);
	       pc.setVisibility(View.VISIBLE);
	       pc.setText( dataMgr.GetWordMessage(881) + "\n" + dataMgr.GetWordMessage(882) + "\n" + dataMgr.GetWordMessage(883) );
	       pc.setTextColor(Color.parseColor("#FFFF8E56"));
       }
       
       if ( !this.itemDetailInfo.skillBookBattleStyle.isEmpty() )
       {
    	   // word message ids indexed by battle style
    	   int[] strId = new int[] { 0, 974, 973, 975, 976, 977, 978 };
    	   TextView desc = (TextView)findViewById(R.id.detail_item_skillbook_desc);
           desc.setVisibility(View.VISIBLE);           
           String descText = dataMgr.GetWordMessage(951) + "\n";
           // Battle styles are joined with " / ", for example [1, 3] gives the texts of 974 and
           // 975. Each style value must lie between 0 and 6 to index strId.
           for( int i = 0; i < itemDetailInfo.skillBookBattleStyle.size(); ++i )
           {
               String strRtn = "";
               if (i < itemDetailInfo.skillBookBattleStyle.size() - 1 ) {
            	   strRtn = " / ";
               } else strRtn = "";
                   
               Integer battleStyle = itemDetailInfo.skillBookBattleStyle.get(i);
               descText += dataMgr.GetWordMessage(strId[battleStyle]) + strRtn;
           }
           desc.setText(descText);
       }
	}
	
	/**
	 * Id 0 builds the buy dialog around itemBuyLayout; every other id builds the confirm dialog.
	 * Both use the tab group as their context.
	 */
	@Override
	protected Dialog onCreateDialog(int id) 
	{			
		if(id == 0)
		{
			// The built dialog is kept in alertBuyDialog so the confirm button and
			// CloseAlertDialog can dismiss it later.
			return alertBuyDialog = new AlertDialog.Builder(AgentShopActivityGroup.FirstTabHGroup)
			.setTitle(getString(R.string.buy_msg))
			.setView(itemBuyLayout)
			.create();			
		}
		else
		{
			return new AlertDialog.Builder(AgentShopActivityGroup.FirstTabHGroup)
			.setTitle(getString(R.string.ok_msg))
			.setPositiveButton(getString(R.string.ok_msg), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) 
				{
					// Sends the purchase with the seller number and slot index from the Intent and
					// the access key, then closes the buy dialog that opened this confirmation.
					agentshopBuyDialog.ExecuteBuyTask(sellerUserNum, agentShopSlotIndex, itemKey, price, dataMgr.GetAccessKey() );
					alertBuyDialog.dismiss();
				}
			})
			.setNegativeButton(getString(R.string.cancel_msg), null)
			.create();			
		}		
	}

	/**
	 * Lets other code close the buy dialog; it requires dialog 0 to have been created.
	 */
	public void CloseAlertDialog()
	{
		alertBuyDialog.dismiss();	
	}
	
	/**
	 * Result contract: null means both requests succeeded, and "Error" means one failed and
	 * SetView is skipped.
	 */
	private class ItemDetailInfoLoadingTask extends AsyncTask<Void, String, String> 
	{		
		ProgressDialog loadingDialog;
			
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
			
			// Indeterminate and not cancelable, so Back does not close it; the cancel listener
			// runs only when cancel is called on the dialog directly.
			loadingDialog = ProgressDialog.show(AgentShopActivityGroup.FirstTabHGroup, "", getString(R.string.plz_waiting_msg), true, false);
			loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				public void onCancel(DialogInterface dialog) 
				{
					// Cancelling stops the task and closes this screen, since there is nothing to
					// show without item data.
					ItemDetailInfoLoadingTask.this.cancel(true);					
					finish();
				}
			});
		}

		protected String doInBackground(Void... params) 
		{
			// Requests run synchronously on the worker thread: the detail request first, then the
			// average price only for shop callers. If the second request fails, itemDetailInfo is
			// already set, but SetView still does not run.
			ItemDetailInfoRequest request = new ItemDetailInfoRequest(ItemDetailInfoActivity.this, itemKey);
			WebResultBase webResult = request.Execute();
			if(webResult.HasError())
				return "Error";
			itemDetailInfo = ((DetailItemInfoResult)webResult).detailItemInfo;
			
			if(callerType == CallActivity.CallActivityAgentShopSearch || callerType == CallActivity.CallActivityAgentShopSelling)
			{
				webResult = new ItemAveragePriceRequest(ItemDetailInfoActivity.this, itemKey).Execute();
				if(webResult.HasError())
					return "Error";
				averagePrice = ((ItemAveragePriceResult)webResult).GetAveragePrice();
			}
			
			return null;
		}

		@Override
		protected void onPostExecute(String result) 
		{
			super.onPostExecute(result);
			
			loadingDialog.dismiss();
			
			// On error only the progress dialog is dismissed; no message is shown and the views
			// stay as laid out.
			if(result == null)
				SetView();
		}

		@Override
        protected void onCancelled() 
		{
	        super.onCancelled();	   
	        // Also dismisses the progress dialog when the task is cancelled, because onPostExecute
	        // does not run for a cancelled task.
	        loadingDialog.dismiss();
	    }		
	}

	@Override
	public void onBackPressed()
	{
		// Back is handed to the tab group instead of the activity's default handling.
		AgentShopActivityGroup.FirstTabHGroup.back();
	}
}
