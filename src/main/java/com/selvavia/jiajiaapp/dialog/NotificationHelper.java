/*
 * Shows one chat notification whose ticker and text carry a running count of unread messages, and
 * clears it again. unreadCount is shared static state: each show adds one, and cancelNotification
 * resets it to zero. On Android O and later, the notification goes through a high-importance
 * "CHAT_MESSAGE" channel that is created on each show, and cancelling deletes that whole channel.
 * Earlier versions post and cancel by id instead. Tapping the notification opens MainAty.
 */
package com.selvavia.jiajiaapp.dialog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.selvavia.jiajiaapp.aty.MainAty;
import com.selvavia.jiajiaapp.china.R;

/**
 * 生成移动消息通知
 */
public class NotificationHelper {

	/**
	 * Held only in memory, so a new process starts the count at zero again.
	 */
	private static int unreadCount = 0;

    /**
     * On O and later the id is ignored; deleting the channel removes the notifications posted to
     * it, and the next show creates the channel again.
     */
    public static void cancelNotification(Context context, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.deleteNotificationChannel("CHAT_MESSAGE");
            unreadCount = 0;
        }
        else {
            notificationManager.cancel(id);
            unreadCount = 0;
        }
    }

    private static PendingIntent createContentIntent(Context context) {
        Intent it = new Intent(context, MainAty.class);
        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent across calls and
        // updates its extras, instead of creating a new one each time.
        return PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static void showChatNotification(Context context) {
        if (context == null) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Incremented before formatting, so the first message shows a count of 1.
            unreadCount = unreadCount + 1;
            NotificationManager notifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            String cID = "CHAT_MESSAGE";
            String cName = "CHAT";
            // Creating a channel that already exists is allowed, so this runs on every message.
            notifyMgr.createNotificationChannel(new NotificationChannel(cID, cName, NotificationManager.IMPORTANCE_HIGH));

            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, cID);
            // The format strings take the count as their argument; for example, the third message
            // formats with 3.
            mBuilder.setTicker(String.format(context.getString(R.string.string_notify_im_ticker), unreadCount));
            mBuilder.setContentTitle(getAppName(context));
            mBuilder.setContentText(String.format(context.getString(R.string.string_notify_im_content),unreadCount));
            mBuilder.setDefaults(Notification.DEFAULT_ALL);
            mBuilder.setContentIntent(createContentIntent(context));
            mBuilder.setSmallIcon(R.mipmap.ic_launcher);
            Bitmap ic= BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
            mBuilder.setLargeIcon(ic);

            Notification notification = mBuilder.build();
            // The fixed id 10001 makes each new message replace the previous notification instead
            // of adding another.
            notifyMgr.notify(10001, notification);
        }
        else {
            unreadCount = unreadCount + 1;
            Notification.Builder notificationBuilder = new Notification.Builder(context);
            // Tapping does not remove it; on these versions it goes away when cancelNotification
            // is called with 10001.
            notificationBuilder.setAutoCancel(false);
            notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
            notificationBuilder.setTicker(String.format(context.getString(R.string.string_notify_im_ticker), unreadCount));
            notificationBuilder.setContentTitle(getAppName(context));
            notificationBuilder.setContentText(String.format(context.getString(R.string.string_notify_im_content), unreadCount));
            notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
            notificationBuilder.setContentIntent(createContentIntent(context));
            NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Same id as the O branch, so both paths replace a single notification.
            mNotificationManager.notify(10001, notificationBuilder.build());
        }
    }

	// 获得应用程序的名字
	public static String getAppName(Context context) {
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			// The application's label resource id, resolved through this app's resources.
			int labelRes = packageInfo.applicationInfo.labelRes;
			return context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Reached only after NameNotFoundException; the content title is then null.
		return null;
	}
}
