/*
 * Brings locally cached data files up to date with the versions a DataVersonResult reports.
 * Execute checks each of eight data sets against the version stored in the "Verson" preferences.
 * On a mismatch, GetNewestData fetches that set's zip from the result's URL through the shared
 * WebRequestBase HTTP client and unpacks it into an app-private file, and the new version is
 * queued in the editor. Versions are committed whether or not a download fails.
 */
package com.DorviRa.Cabal.WebRequest;

import android.content.Context;
import android.content.SharedPreferences;

import com.DorviRa.Cabal.WebResult.DataVersonResult;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.zip.ZipInputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class DataDownLoad {

	private static final String GetDataVerson ="Verson";
	
	private static final String ConstMsgVer = "ConstMsgVer";
	private static final String AgentShopVer = "AgentShopVer";
	private static final String ItemNameVer = "ItemNameVer";
	private static final String ForceCodeVer ="ForceCodeVer";
	private static final String MessageVer ="MessageVer";
	private static final String EpicNameVer ="EpicNameVer";
	private static final String DescVer ="EescVer";
	private static final String SkillNameVer ="SkillNameVer";
	
	Context context;
	DataVersonResult versonResult;	
	SharedPreferences settingData;
	/**
	 * Copy buffer reused for every download made by this instance.
	 */
	byte[] buffer;
	
	public DataDownLoad(Context context,DataVersonResult result ){	
		this.context = context;
		versonResult = result;
		settingData = context.getSharedPreferences(GetDataVerson, Context.MODE_PRIVATE);
		buffer = new byte[1024];
	}
	public boolean Execute(){
		
		// One editor collects all version updates so they are written in a single commit.
		SharedPreferences.Editor editor = settingData.edit();
		
		try {	
			// A stored value of -1 means the set was never downloaded; with server version 3, a
			// stored -1 or 2 triggers a fetch and a stored 3 skips it.
			if(settingData.getInt(ConstMsgVer, -1) != versonResult.GetConstMsgVer()){
				GetNewestData("/const_msg.zip","const_msg.xml");
				// The version is recorded only after the download returned without throwing.
				editor.putInt(ConstMsgVer, versonResult.GetConstMsgVer());
			}
			if(settingData.getInt(AgentShopVer, -1) != versonResult.GetAgentShopVer()){
				GetNewestData("/agentshop.zip","agentshop.xml");
				editor.putInt(AgentShopVer, versonResult.GetAgentShopVer());
			}
			if(settingData.getInt(ItemNameVer, -1) != versonResult.GetItemNameVer()){
				GetNewestData("/item_name.zip","item_name.xml");
				editor.putInt(ItemNameVer, versonResult.GetItemNameVer());
			}
			if(settingData.getInt(ForceCodeVer, -1) != versonResult.GetForceCodeVer()){
				GetNewestData("/force_name.zip","force_name.xml");
				editor.putInt(ForceCodeVer, versonResult.GetForceCodeVer());
			}
			if(settingData.getInt(MessageVer, -1) != versonResult.GetMessageVer()){
				GetNewestData("/message.zip","message.xml");
				editor.putInt(MessageVer, versonResult.GetMessageVer());
			}
			if(settingData.getInt(EpicNameVer, -1) != versonResult.GetEpicNameVer()){
				GetNewestData("/epic_name.zip","epic_name.xml");
				editor.putInt(EpicNameVer, versonResult.GetEpicNameVer());
			}
			if(settingData.getInt(DescVer, -1) != versonResult.GetDescVer()){
				GetNewestData("/desc.zip","desc.xml");
				editor.putInt(DescVer, versonResult.GetDescVer());
			}
			if(settingData.getInt(SkillNameVer, -1) != versonResult.GetSkillNameVer()){
				GetNewestData("/skill_name.zip","skill_name.xml");
				editor.putInt(SkillNameVer, versonResult.GetSkillNameVer());
			}
			
		
			
		} catch (Exception e) {
			// Committing here keeps the versions of sets fetched before the failure; the failing
			// set and all later ones keep their old values and are checked again on the next run.
			editor.commit();
			return false;
		}		
		editor.commit();
		return true;
	}
	void GetNewestData(String address,String saveFileName) throws Exception
	 {		
		HttpGet getRequest = new HttpGet(versonResult.GetUrl()+address);
		FileOutputStream fos = null;
		ZipInputStream responseStream = null;
		try {
			HttpResponse responsePost = GetHttpClient().execute(getRequest);
			responseStream = new ZipInputStream(responsePost.getEntity().getContent());
			if (responsePost.getStatusLine().getStatusCode() != 200)
				throw new IOException(responsePost.getStatusLine().toString());
			// openFileOutput in private mode replaces any existing file of that name.
			fos = context.getApplicationContext().openFileOutput(saveFileName, Context.MODE_PRIVATE);
			
			// every zip entry is appended to the same output file
			while(responseStream.getNextEntry() != null)
			{
				int len = 0;
				while((len = responseStream.read(buffer))!= -1)
				{
					fos.write(buffer,0,len);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;	// the caller keeps the old version, so the file is fetched again
		}
		finally{
			// Both streams are closed whether the copy finished or threw; any exception still
			// propagates afterwards.
			if(responseStream != null)
				responseStream.close();
			if(fos != null)
				fos.close();		
		}
	 }
	
	
	
	DefaultHttpClient GetHttpClient() {

		return WebRequestBase.appHttpClient;
	}
	
}
