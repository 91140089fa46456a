/*
 * Receives Firebase Cloud Messaging messages delivered to this service and turns each one with a
 * notification payload into a local system notification. The title comes from the data field
 * "title" when present, else from the payload title; the body comes from the payload body. The
 * data map is copied into the extras of an intent for NotifactionReceiver, so tapping the
 * notification passes those values on through that activity.
 */
package com.games.gp.sdks.analysis.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.games.gp.sdks.utils.Logger;
import com.games.gp.sdks.utils.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        if(remoteMessage == null)
            return;

        // Messages without a notification payload, such as data-only ones, are dropped without
        // showing anything.
        if(remoteMessage.getNotification() == null)
            return;

        // 接收消息的地址
        Logger.e("getFrom: " + remoteMessage.getFrom());
        // 返回将消息发送到的折叠密钥。
        Logger.e("getCollapseKey: " + remoteMessage.getCollapseKey());
        // 返回发送者的消息ID。
        Logger.e("getMessageId: " + remoteMessage.getMessageId());
        // 返回其他特殊信息。
        Logger.e("getMessageType: " + remoteMessage.getMessageType());
        // 返回发信人的短信地址or topic。
        Logger.e("getTo: " + remoteMessage.getTo());
        // 获取发送短信的日期/时间
        Logger.e("getSentTime: " + remoteMessage.getSentTime());
        // 此消息的可用时间(以秒为单位)。
        Logger.e("getTtl: " + remoteMessage.getTtl());

        String title = remoteMessage.getNotification().getTitle();
        if(remoteMessage.getData() != null && remoteMessage.getData().size() > 0){
            Logger.e("Message getData: " + remoteMessage.getData());
            if(remoteMessage.getData().containsKey("title")) {
                // A data "title" replaces the payload title even if its value is empty.
                title = remoteMessage.getData().get("title");
            }
        }
        if(remoteMessage.getNotification() != null) {
            Logger.e("Message Notification Body: " + remoteMessage.getNotification().getBody());
            try {
                // Any error while building or posting the notification is printed and swallowed,
                // so one bad message can't crash the service.
                sendNotification(remoteMessage.getNotification().getBody(),title, remoteMessage.getData());
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        // The new token is only logged; it isn't stored or sent anywhere here.
        Log.e("Unity","onNewToken: " + token);
    }
    private void handleNow() {
        Logger.e("Short lived task is done.");
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param messageBody FCM message body received.
     */
    private void sendNotification(String messageBody,String title, Map<String,String> map) {
        Context context = this;
        Intent intent = new Intent(context, NotifactionReceiver.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        if(map!=null){
            for (String key : map.keySet()) {
                // Every data entry becomes a string extra, so NotifactionReceiver receives the
                // full data map.
                intent.putExtra(key, map.get(key));
            }
        }

        PendingIntent pendingIntent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            // The request code comes from the clock so each notification gets its own
            // PendingIntent. Reusing a code with an equal intent would return the earlier
            // PendingIntent with its old extras. Android 12 and later require an explicit
            // mutability flag, hence FLAG_IMMUTABLE there; older versions use FLAG_ONE_SHOT.
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() /* Request code */, intent,
                    PendingIntent.FLAG_IMMUTABLE);
        } else {
            pendingIntent = PendingIntent.getActivity(context, (int) System.currentTimeMillis() /* Request code */, intent,
                    PendingIntent.FLAG_ONE_SHOT);
        }

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // 设置通知栏图标
        int iconID = 0;
        try{
            // Prefers a mipmap named iconpush and falls back to icon when it's absent or the
            // lookup throws.
            if(Utils.getId(context, "iconpush", "mipmap") > 0){
                iconID = Utils.getId(context, "iconpush", "mipmap");
            }
            else{
                iconID = Utils.getId(context, "icon", "mipmap");
            }
        }catch (Exception ex){
            iconID = Utils.getId(context, "icon", "mipmap");
        }

        Notification notification;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId  = "google_fcm";
            NotificationChannel channel = new NotificationChannel(channelId, "google_fcm", NotificationManager.IMPORTANCE_LOW);
            // Android 8 and later need a channel before posting, and creating one with an existing
            // id again is allowed, so this runs for every notification.
            notificationManager.createNotificationChannel(channel);
            notification = new Notification.Builder(context).setChannelId(channelId)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent)
                    .setSmallIcon(iconID)
                    .build();
        } else {
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(iconID)
                    .setContentTitle(title)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setSound(defaultSoundUri)
                    .setContentIntent(pendingIntent).build();
        }

        // The ID is also derived from the clock, truncated to int, so each message posts a
        // separate notification instead of replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notification);
    }
}
