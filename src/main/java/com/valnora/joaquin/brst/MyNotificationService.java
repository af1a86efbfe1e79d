/*
 * Posts a reminder notification each time the service is started, then stops itself. The
 * notification uses the launcher icon, the default notification sound and the selfExam and titulo
 * strings. Opening it starts MainActivity through a PendingIntent.
 */
package com.valnora.joaquin.brst;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.IBinder;

public class MyNotificationService extends Service{
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onStart(Intent i, int startId) {
        super.onStart(i, startId);
        long tiempo = System.currentTimeMillis();
        NotificationManager elManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);

        Intent notificationItem = new Intent(this,MainActivity.class);

        // Uses request code 1 and no flags.
        PendingIntent pendingIntent = PendingIntent.getActivity(this,1,notificationItem, 0);


        Notification elNotification;

        int icon = R.drawable.ic_launcher;
        String texto = getResources().getString(R.string.selfExam);
        String titulo = getResources().getString(R.string.titulo);
        String mensaje = getResources().getString(R.string.selfExam);
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        elNotification = new Notification(icon,texto, tiempo);
        elNotification.sound = alarmSound;
        elNotification.setLatestEventInfo(this, titulo, mensaje,pendingIntent);

        // The notification id is always 1, so each new reminder replaces any earlier one still
        // shown.
        elManager.notify(1,elNotification);
        // The reminder is posted, so the started service is no longer needed.
        stopSelf(startId);
    }

}
