/*
 * Runs each time the alarm fires. It builds a notification with the app name and the reminder text
 * and posts it under id 1, so a new reminder replaces one that is still showing instead of adding
 * another.
 */
package com.garrovio.cutpastephoto.facecutout.commonclasses;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.garrovio.cutpastephoto.facecutout.HomeScreen;
import com.garrovio.cutpastephoto.facecutoutEditor.R;

/**
 * The daily alarm HomeScreen schedules: posts a reminder that opens the app when tapped.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // FLAG_UPDATE_CURRENT with request code 0 reuses the same pending intent on every alarm
        // and refreshes it rather than creating another.
        PendingIntent open = PendingIntent.getActivity(context, 0, new Intent(context, HomeScreen.class), PendingIntent.FLAG_UPDATE_CURRENT);
        // Auto-cancel removes the notification once it is tapped.
        Notification notification = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_reminder)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.reminder))
                .setContentIntent(open)
                .setAutoCancel(true)
                .build();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).notify(1, notification);
    }
}
