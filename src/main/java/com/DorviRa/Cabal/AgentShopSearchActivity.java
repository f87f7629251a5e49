/*
 * Shows agent shop search results for five category values plus a sort value, and lets the user
 * pick new values in a dialog. onCreate takes the categories from intent extras, otherwise from
 * values the dialog saved in SharedPreferences, otherwise it opens the selection dialog. Each
 * route ends in SearchStart, which refreshes the title and runs AgentShopSearchTask in the
 * background. The task fills the shared m_AgentShopItemList, and onPostExecute then binds a new
 * AgentShopItemListAdapter that reads that list directly. Dialogs, the progress spinner and the
 * item detail screen all run through AgentShopActivityGroup.FirstTabHGroup rather than this
 * activity.
 */
package com.DorviRa.Cabal;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.DorviRa.Cabal.Data.AgentShopItemData;
import com.DorviRa.Cabal.Data.DataManager;
import com.DorviRa.Cabal.Data.ImageManager;
import com.DorviRa.Cabal.Data.Tuple3;
import com.DorviRa.Cabal.WebRequest.AgentShopSearchRequest;
import com.DorviRa.Cabal.WebResult.AgentShopSearchResult;
import com.DorviRa.Cabal.WebResult.WebResultBase;

import java.io.InputStream;
import java.text.NumberFormat;
import java.util.ArrayList;

public class AgentShopSearchActivity extends Activity
{
	/**
	 * Intent extra keys a caller sets to pass category filters; a missing category extra reads as
	 * 0 and a missing sort extra as 1. The saved preferences use different key strings such as
	 * "CategoryValue_1".
	 */
	public static final String CategoryValue_1 = "Category1";
	public static final String CategoryValue_2 = "Category2";
	public static final String CategoryValue_3 = "Category3";
	public static final String CategoryValue_4 = "Category4";
	public static final String CategoryValue_5 = "Category5";
	public static final String CategorySortValue = "CategorySort";
	/*
	 * LifeCycle
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        setContentView(R.layout.agentshop_search_result);
        
        // The background is built from the raw resource stream; if the stream is null, a null
        // drawable is set.
        InputStream isFullBG = getResources().openRawResource(R.drawable.full_bg);
        BitmapDrawable backGround = null;
        if( isFullBG != null )
        	backGround = new BitmapDrawable(isFullBG);
        findViewById(R.id.aggentshop_search_result).setBackgroundDrawable(backGround);
        
        m_DataManager = DataManager.GetInstance();
        m_ImageManager = ImageManager.GetInstance(this);
        
        // A category value of 0 means no filter, so five zeros mean no category was passed.
        m_Category_1 = getIntent().getIntExtra(CategoryValue_1, 0);
        m_Category_2 = getIntent().getIntExtra(CategoryValue_2, 0);
        m_Category_3 = getIntent().getIntExtra(CategoryValue_3, 0);
        m_Category_4 = getIntent().getIntExtra(CategoryValue_4, 0);
        m_Category_5 = getIntent().getIntExtra(CategoryValue_5, 0);
        m_CategorySort = getIntent().getIntExtra(CategorySortValue, 1);
        
        Button searchButton = (Button)findViewById(R.id.agentshop_serach_button_1);
        searchButton.setOnClickListener(
        		new View.OnClickListener()
        		{
					@Override
					public void onClick(View v)
					{
						setSelectionDialog();
					}
        		});
        
        /*
         * 카테고리 설정이 있다.
         */
        if(m_Category_1 != 0 || m_Category_2 != 0 || m_Category_3 != 0 || m_Category_4 != 0 || m_Category_5 != 0)
        {
            SearchStart();
        }
        /*
         * 카테고리 설정이 없다.
         * 이럴때는 저장된 카테고리 설정이 있는지 확인하고
         * 있으면 값을 사용한다.
         * 없으면 다이얼로그를 띄운다.
         */
        else
        {  
        	   // Kept in a field so the dialog's positive button can reuse it rather than open the
        	   // preferences again.
        	   m_Pref = getSharedPreferences(CabalUtil.SearchInfoSet, MODE_PRIVATE);
        	   
        	   int prevCategory_1 = m_Pref.getInt("CategoryValue_1",0);
        	   int prevCategory_2 = m_Pref.getInt("CategoryValue_2",0);
        	   int prevCategory_3 = m_Pref.getInt("CategoryValue_3",0);
        	   int prevCategory_4 = m_Pref.getInt("CategoryValue_4",0);
        	   int prevCategory_5 = m_Pref.getInt("CategoryValue_5",0);
        	   int prevCategorySort = m_Pref.getInt("CategorySortValue",1);

               // The same all-zero test applies to the saved values; the saved sort is restored
               // only together with at least one saved category.
               if( prevCategory_1 != 0 || prevCategory_2 != 0 || prevCategory_3 != 0 || prevCategory_4 != 0 || prevCategory_5 != 0)
               {
            	   m_Category_1 = prevCategory_1;
            	   m_Category_2 = prevCategory_2;
            	   m_Category_3 = prevCategory_3;
            	   m_Category_4 = prevCategory_4;
            	   m_Category_5 = prevCategory_5;
            	   m_CategorySort = prevCategorySort;
            	   SearchStart();
               }
               else
               {
            	   // Sets the header from the current all-zero categories before the dialog opens,
            	   // so the screen has a title even if the user cancels.
            	   SetTitle();
                   setSelectionDialog();             	   
               }
        }
	}
    
    @Override
    public void onResume() 
    {
    	super.onResume();
    	// Runs on every return to the foreground, so the group's title shows the search screen
    	// title again after leaving the detail screen.
    	AgentShopActivityGroup.FirstTabHGroup.setTitle(getString(R.string.title_agentshop_search));
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
    	super.onActivityResult(requestCode, resultCode, data);
    	// Any RESULT_OK reruns the search with the current category fields; the request code is
    	// not checked.
    	if(resultCode == RESULT_OK)
    	{
    		SearchStart();
    	}    	
    }

	/*
	 * Method
	 */
	public void SearchStart()
	{
		SetTitle();
		// A new task is built for each search because an AsyncTask instance can execute only once.
		new AgentShopSearchTask().execute(new Void[0]);
	}
	
	public void SetTitle()
	{
    	// GetAgentShopCategoryNameAll combines the base title string with the names of the five
    	// category values.
    	String categoryStr = m_DataManager.GetAgentShopCategoryNameAll(getString(R.string.agentshop_search_result_main_title),
    			m_Category_1, m_Category_2, m_Category_3,m_Category_4,m_Category_5);
    	TextView categoryText = (TextView)findViewById(R.id.agentshop_search_result_category_text);
        categoryText.setText(categoryStr);
	}

	@Override
    protected Dialog onCreateDialog(int id) 
    {
		// The dialog id is not checked, so every id gets the same category dialog.
		LinearLayout view = (LinearLayout)View.inflate(AgentShopSearchActivity.this, R.layout.agentshop_search_dialog, null);
		// AgentShopSearchDialog wraps the inflated view and returns the chosen values through its
		// getters.
		final AgentShopSearchDialog searchDialog = new AgentShopSearchDialog(AgentShopSearchActivity.this, view);
		
		
		
		/**
		 * 배경 이미지를 설정하다
		 */
	    {
	        InputStream isFullBG = view.getResources().openRawResource(R.drawable.full_bg);
			BitmapDrawable backGround = null;
			if( isFullBG != null )
				backGround = new BitmapDrawable(isFullBG);
			View layout = view.findViewById(R.id.agentshop_search_dialog);
			layout.setBackgroundDrawable(backGround);
	    }
		
		
		return new AlertDialog
        .Builder(this)
        .setTitle(getString(R.string.search_msg))
        .setView(view)
        .setPositiveButton(getString(R.string.search_msg), new DialogInterface.OnClickListener()
            {
				@Override
				public void onClick(DialogInterface dialog, int which)
				{
					// Reads the choices only when the button is clicked. Unlike
					// setSelectionDialog, this path does not save them to preferences.
					m_Category_1 = searchDialog.GetCategory1();
					m_Category_2 = searchDialog.GetCategory2();
					m_Category_3 = searchDialog.GetCategory3();
					m_Category_4 = searchDialog.GetCategory4();
					m_Category_5 = searchDialog.GetCategory5();
					m_CategorySort = searchDialog.GetCategorySort();
					SearchStart();
				}
        	})
       .setNegativeButton(getString(R.string.cancel_msg), null)		       
       .create();
        
    }
    
    public void setSelectionDialog()
    {
    	// Inflates with the group activity as context, and the AlertDialog below is also built on
    	// that group.
    	LinearLayout view = (LinearLayout)View.inflate(AgentShopActivityGroup.FirstTabHGroup, R.layout.agentshop_search_dialog, null);
		final AgentShopSearchDialog searchDialog = new AgentShopSearchDialog(AgentShopSearchActivity.this, view);
		
		
		/**
		 * 배경 이미지를 설정하다
		 */
	    {
	        InputStream isFullBG = view.getResources().openRawResource(R.drawable.full_bg);
			BitmapDrawable backGround = null;
			if( isFullBG != null )
				backGround = new BitmapDrawable(isFullBG);
			View layout = view.findViewById(R.id.agentshop_search_dialog);
			layout.setBackgroundDrawable(backGround);
	    }
		
		
		new AlertDialog
        .Builder(AgentShopActivityGroup.FirstTabHGroup)
        .setTitle(getString(R.string.search_msg))
        .setView(view)
        .setPositiveButton(getString(R.string.search_msg), new DialogInterface.OnClickListener()
        		{
					@Override
					public void onClick(DialogInterface dialog, int which)
					{
						m_Category_1 = searchDialog.GetCategory1();
						m_Category_2 = searchDialog.GetCategory2();
						m_Category_3 = searchDialog.GetCategory3();
						m_Category_4 = searchDialog.GetCategory4();
						m_Category_5 = searchDialog.GetCategory5();
						m_CategorySort = searchDialog.GetCategorySort();
						
						// m_Pref is still null when onCreate took the intent-extras path, so it is
						// fetched here on demand.
						if(m_Pref == null)
							m_Pref = getSharedPreferences(CabalUtil.SearchInfoSet, MODE_PRIVATE);
						
						m_PrefEditor = m_Pref.edit();
						m_PrefEditor.putInt("CategoryValue_1", m_Category_1);
						m_PrefEditor.putInt("CategoryValue_2", m_Category_2);
						m_PrefEditor.putInt("CategoryValue_3", m_Category_3);
						m_PrefEditor.putInt("CategoryValue_4", m_Category_4);
						m_PrefEditor.putInt("CategoryValue_5", m_Category_5);
						m_PrefEditor.putInt("CategorySortValue", m_CategorySort);
						// commit writes synchronously before the search starts, so a later
						// onCreate with no extras restores this selection.
						m_PrefEditor.commit();
						
						SearchStart();
					}
        		})
        .setNegativeButton(getString(R.string.cancel_msg), null)
        .show();
    }
    
    /**
     * 뒤로 가기
     */
	@Override
	public void onBackPressed()
	{
		// Back navigation is handed to the hosting group instead of finishing this activity.
		AgentShopActivityGroup.FirstTabHGroup.back();
	}
	/*
	 * Internal class
	 */
	private class AgentShopSearchTask extends AsyncTask<Void, String, String>
	{
        /**
         * Created in onPreExecute; onPostExecute or onCancelled dismisses it.
         */
        ProgressDialog m_LoadingDialog;

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            
            // Arguments are an empty title, an indeterminate spinner and cancelable set to false,
            // so the back key does not dismiss it. The listener below cancels the task and
            // navigates back only if the dialog gets cancelled.
            m_LoadingDialog = ProgressDialog.show(AgentShopActivityGroup.FirstTabHGroup, "", getString(R.string.plz_waiting_msg), true, false);
    		m_LoadingDialog.setOnCancelListener(
    				new DialogInterface.OnCancelListener()
    				{
						@Override
						public void onCancel(DialogInterface dialog)
						{
							AgentShopSearchTask.this.cancel(true);
							AgentShopActivityGroup.FirstTabHGroup.back();
						}
    				});
        }

		@Override
		protected String doInBackground(Void... params)
		{
			// Reads the category fields on the background thread when the request is built.
			AgentShopSearchRequest request = new AgentShopSearchRequest(AgentShopSearchActivity.this, 
					m_Category_1, m_Category_2, m_Category_3, m_Category_4, m_Category_5, m_CategorySort);
			WebResultBase result = request.Execute();
			// A non-null return means failure, and onPostExecute shows the string as a toast; null
			// means success.
			if(result.HasError())
				return "Error";
			
			// The cast assumes a result without error is an AgentShopSearchResult. The list is
			// assigned here and read on the UI thread only after onPostExecute.
			m_AgentShopItemList = ((AgentShopSearchResult)result).GetAgentShopItemList();
			return null;
		}

        @Override
        protected void onPostExecute(String result)
        {
            super.onPostExecute(result);
            
            m_LoadingDialog.dismiss();
            
            // On error, the toast is shown and the method returns, so the list keeps its previous
            // adapter and rows.
            if( result != null )
            {
            	Toast.makeText(AgentShopSearchActivity.this, result, Toast.LENGTH_SHORT).show();
            	return;
            }
            
            /*
             * 1개도 없으면
             */
            if( m_AgentShopItemList.size() == 0 )
            {
            	Toast toast = Toast.makeText(AgentShopSearchActivity.this, getString(R.string.not_exists_search_result_msg), Toast.LENGTH_SHORT);
            	toast.setGravity(Gravity.CENTER, 0, 0);
            	toast.show();
            }
            
            // A fresh adapter is built for each search; it holds no copy of the list and indexes
            // m_AgentShopItemList by position.
            AgentShopItemListAdapter itemListAdapter = new AgentShopItemListAdapter(AgentShopSearchActivity.this, R.layout.agentshop_search_result_context);
            ((ListView)findViewById(R.id.agentshop_search_result_list)).setAdapter(itemListAdapter);
        }
        
        @Override
        protected void onCancelled()
        {
        	super.onCancelled();
        	// After a cancel, onPostExecute does not run, so the spinner has to be dismissed here.
        	m_LoadingDialog.dismiss();
        }
	}
	
	class AgentShopItemListAdapter extends BaseAdapter
	{
    	Context context;
    	int layout;
    	LayoutInflater inflater;

    	public AgentShopItemListAdapter(Context context, int layout)
    	{
            this.context = context;
            this.layout = layout;
            inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	}

    	@Override
    	public int getCount()
    	{
    		return m_AgentShopItemList.size();
    	}

    	@Override
    	public Integer getItem(int position)
    	{
    		// Returns the position itself, not the item data.
    		return position;
    	}

    	@Override
    	public long getItemId(int position)
    	{
    		return position;
    	}

    	@Override
    	public View getView(final int pos, View convertView, ViewGroup parent)
    	{
    		View itemView = convertView;
    		if (itemView == null)
    			itemView = inflater.inflate(layout, parent, false);
    		
    		// A position past the end of the list returns the inflated or recycled view unchanged.
    		if(m_AgentShopItemList.size() <= pos)
    			return itemView;
    		
    		final AgentShopItemData agentShopItemData = m_AgentShopItemList.get(pos);
    		
    		/*
    		 * 아이템 이름
    		 */
			TextView itemNameText = (TextView)itemView.findViewById(R.id.agentshop_search_item_name_text);
			itemNameText.setText(m_DataManager.GetItemName(agentShopItemData, context));
			itemNameText.setTextColor(agentShopItemData.color);
			
			/*
			 * 가격
			 */
			TextView priceText = (TextView)itemView.findViewById(R.id.agentshop_search_item_price_text);
			// Formats the price with the default locale's grouping, e.g. 1234567 becomes
			// "1,234,567" in an English locale; GetAlzColor picks the color from the same amount.
			priceText.setText(NumberFormat.getNumberInstance().format(agentShopItemData.price));
			priceText.setTextColor(m_DataManager.GetAlzColor(agentShopItemData.price));
			
			/*
			 * 등록한 수
			 */
			TextView sellingCountText = (TextView)itemView.findViewById(R.id.agentshop_search_item_count_text);
			sellingCountText.setText(getString(R.string.count_msg) + " : " + agentShopItemData.sellingCount);
			
			/*
			 * 판매자 이름
			 */
			TextView sellerNameText = (TextView)itemView.findViewById(R.id.agentshop_search_item_seller_text);
			sellerNameText.setText(getString(R.string.seller_msg) + " : " + agentShopItemData.sellerName);

			/*
			 * 포스 코어 코드
			 */
            ArrayList<Integer> forcecodeList = new ArrayList<Integer>();
			// Expands each tuple into t3 copies of its code t1. Example: tuples (5,_,2) and
			// (9,_,1) give [5,5,9], so the first two slots show code 5 and the third shows code 9.
			if(!agentShopItemData.forceCore.isEmpty())
			{
				for(int i=0; i<agentShopItemData.forceCore.size(); ++i)
				{
					Tuple3<Integer, Integer, Integer> temp = agentShopItemData.forceCore.get(i);
					for(int j=0; j<temp.t3; ++j)
					{
						forcecodeList.add(temp.t1);
					}
				}
			}
			
			/*
			 * 포스 아이콘 설정
			 */
            ImageView slot1 = (ImageView)itemView.findViewById(R.id.agentshop_search_item_image_slot1);
            ImageView slot2 = (ImageView)itemView.findViewById(R.id.agentshop_search_item_image_slot2);
            ImageView slot3 = (ImageView)itemView.findViewById(R.id.agentshop_search_item_image_slot3);
            
            // All three slots are hidden first because recycled row views may still show a
            // previous item's slots.
            slot1.setVisibility(View.INVISIBLE);
            slot2.setVisibility(View.INVISIBLE);
            slot3.setVisibility(View.INVISIBLE);
            
			// Only slotIndex values 0 to 2 map to one of the three ImageViews; the item's slotNum
			// decides how many become visible.
			for(int slotIndex = 0; slotIndex < agentShopItemData.slotNum; ++slotIndex)
			{
				ImageView slot = null;
				switch (slotIndex)
				{
                case 0:
                	slot = slot1;
                	break;
                case 1:
                	slot = slot2;
				break;
                case 2:
                	slot = slot3;
				break;
				}
				slot.setVisibility(View.VISIBLE);
				
				// Slots beyond the expanded code list show the image for code 0. Example: slotNum
				// 3 with codes [5,5] gives 5, 5 and the code-0 image.
				if(slotIndex < forcecodeList.size())
					slot.setImageResource(m_ImageManager.GetForceCodeImageIndex(forcecodeList.get(slotIndex)));
				else
					slot.setImageResource(m_ImageManager.GetForceCodeImageIndex(0));
			}
			
			itemView.setOnClickListener(new View.OnClickListener()
			{
				
				@Override
				public void onClick(View v)
				{
					// Looks the item up again by the captured position when the row is clicked, so
					// it reads the list as it is at click time.
					AgentShopItemData agentShopItemData = m_AgentShopItemList.get(pos);
					Intent intent = new Intent(AgentShopSearchActivity.this, ItemDetailInfoActivity.class);
					// Passes the item's key, count, seller, price, seller user number and slot
					// index, and marks this search screen as the caller.
					intent.putExtra(ItemDetailInfoActivity.CallerKeyValue, ItemDetailInfoActivity.CallActivity.CallActivityAgentShopSearch);
					intent.putExtra(ItemDetailInfoActivity.ItemKeyValue, agentShopItemData.itemKey);
					intent.putExtra(ItemDetailInfoActivity.ItemSellingCountValue, agentShopItemData.sellingCount);
					intent.putExtra(ItemDetailInfoActivity.ItemSellerNameValue, agentShopItemData.sellerName);
					intent.putExtra(ItemDetailInfoActivity.ItemPriceValue, agentShopItemData.price);
					intent.putExtra(ItemDetailInfoActivity.ItemSellerUsernumValue, agentShopItemData.userNum);
					intent.putExtra(ItemDetailInfoActivity.ItemSlotIndexValue, agentShopItemData.slotIdx);
					// Starts the detail activity under the id "ItemDetailInfoActivity" in the
					// group's local activity manager; FLAG_ACTIVITY_CLEAR_TOP reuses an existing
					// instance under that id.
					AgentShopActivityGroup.FirstTabHGroup.getLocalActivityManager()
					.startActivity("ItemDetailInfoActivity", intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					
					// The detail activity's decor view is tagged with the same id and handed to
					// replaceView, which puts it in the group's content.
					final Window w = AgentShopActivityGroup.FirstTabHGroup.getLocalActivityManager().getActivity("ItemDetailInfoActivity").getWindow();
					final View view = w.getDecorView();
					view.setTag("ItemDetailInfoActivity");
					
					AgentShopActivityGroup.FirstTabHGroup.replaceView(view);	
				}
			});
			
			return itemView;
    	}
	}

	/*
	 * Field
	 */
	ArrayList<AgentShopItemData> m_AgentShopItemList;
	
	/**
	 * Zero means no filter for that category level; all six values are sent with each search
	 * request.
	 */
	int m_Category_1 = 0;
	int m_Category_2 = 0;
	int m_Category_3 = 0;
	int m_Category_4 = 0;
	int m_Category_5 = 0;
	int m_CategorySort = 0;
	
	DataManager m_DataManager;
    ImageManager m_ImageManager;
    
    /**
     * Fetched lazily. The editor is used only when the selection dialog's choices are saved.
     */
    SharedPreferences m_Pref;
    SharedPreferences.Editor m_PrefEditor;
}
