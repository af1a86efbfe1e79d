/*
 * Starts MyNotificationService for every broadcast it receives, without looking at the intent's
 * action or extras.
 */
package com.valnora.joaquin.brst;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context,MyNotificationService.class);
        context.startService(service);
    }

}
