/*
 * Handles push-messaging broadcasts: a registration broadcast stores the delivered registration
 * id, and a message broadcast posts a notification chosen by its "type" extra. Tapping that
 * notification launches LoginActivity.
 */
package com.DorviRa.Cabal;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

public class C2dmBroadcastReceiver extends BroadcastReceiver {
    
    @Override
    public void onReceive(Context context, Intent intent) {
    	
        if (intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION")) {
        	
            handleRegistration(context, intent.getStringExtra("registration_id"));
            
        } else if (intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE")) {
        	
            sendNotification(context, intent.getStringExtra("type"));
            
        }
    }

    private void handleRegistration(Context context, String registrationId){
    	// A broadcast without an id is ignored; otherwise the id goes to MainActivity and is also
    	// saved under CabalUtil.RegistrationID.
    	if (registrationId != null){
    		SharedPreferences pref = context.getSharedPreferences(CabalUtil.GetRegistrationSettingData, Context.MODE_PRIVATE);
    		
    		MainActivity.SetRegistrationID( registrationId );
			
    		SharedPreferences.Editor edit = pref.edit();
    		edit.putString(CabalUtil.RegistrationID, registrationId);
    		edit.commit();
    	}
    }

    private void sendNotification(Context context, String type) {
    	
    	Notification.Builder builder;
    	Intent intent;
    	PendingIntent pendingIntent;
    	NotificationManager notificationManager;
    	String title = context.getString(R.string.push_title_msg);
    	String contents;
    	int pushID = 0;
    	
    	// Only types "1" and "2" post anything; any other value, including a missing extra,
    	// returns early. The type also sets the notification id, so a new push of the same type
    	// replaces the earlier notification instead of adding another.
    	if ("1".equals(type)) {
    		pushID = 1;
    		contents = context.getString(R.string.push_agentshop_contents_msg);
    	} 
    	else if ("2".equals(type)) {
    		pushID = 2;
    		contents = context.getString(R.string.push_login_contents_msg);
    	}
    	else {
    		return;
    	}
    	
    	notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	// Built like a launcher intent aimed at LoginActivity.
    	intent = new Intent(Intent.ACTION_MAIN);
    	intent.addCategory(Intent.CATEGORY_LAUNCHER);
    	intent.setComponent(new ComponentName(context, LoginActivity.class));
    	
    	pendingIntent = PendingIntent.getActivity(context, 0, intent, 25165824);
    	
        builder = new Notification.Builder(context);
        
        // Removed from the status bar once tapped.
        builder.setAutoCancel(true);
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(title);
        builder.setContentText(contents);
        builder.setContentIntent(pendingIntent);
    	
        notificationManager.notify(pushID, builder.build());
    }

}
