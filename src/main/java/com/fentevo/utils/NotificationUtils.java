/*
 * Posts tray notifications, plays the default sound and checks whether the app is in the
 * foreground. showNotificationMessage wraps the caller's intent in a PendingIntent, builds the
 * text, downloads the optional picture, makes sure the channel exists on Android 8 and later, and
 * posts under one of two fixed ids. The picture download runs on the calling thread and can block
 * for up to twice the 15-second timeout. On the main thread the platform refuses network access,
 * getBitmapFromURL returns null, and the notification is posted as text only.
 */
package com.fentevo.utils;

import android.app.ActivityManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import androidx.core.app.NotificationCompat;

import com.fentevo.R;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

/**
 * Tray notifications for pushes (text, or text with a big picture), the notification sound, and
 * whether the app is in the background.
 */
public class NotificationUtils {

    /**
     * Each kind reuses its own id, so a new text notification replaces the shown text one and a
     * picture notification replaces the shown picture one.
     */
    private static final int NOTIFICATION_ID = 100;
    private static final int NOTIFICATION_ID_BIG_IMAGE = 101;

    private final Context mContext;

    public NotificationUtils(Context mContext) {
        this.mContext = mContext;
    }

    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent) {
        showNotificationMessage(title, message, timeStamp, intent, null);
    }

    /**
     * A picture that cannot be loaded leaves a text-only notification.
     */
    public void showNotificationMessage(String title, String message, String timeStamp, Intent intent, String imageUrl) {
        // An empty or null message posts nothing at all.
        if (TextUtils.isEmpty(message))
            return;

        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, so the newest intent's extras also replace those behind notifications
        // still shown. FLAG_IMMUTABLE exists only from API 23.
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            flags |= PendingIntent.FLAG_IMMUTABLE;
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, 0, intent, flags);

        String channelId = mContext.getString(R.string.default_notification_channel_id);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(mContext, channelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setContentText(message)
                .setWhen(getTimeMilliSec(timeStamp))
                .setAutoCancel(true)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setContentIntent(pendingIntent);

        int id = NOTIFICATION_ID;
        // The picture is fetched before posting, so the notification appears only after the
        // download ends or fails.
        Bitmap bitmap = TextUtils.isEmpty(imageUrl) ? null : getBitmapFromURL(imageUrl);
        if (bitmap != null) {
            builder.setStyle(new NotificationCompat.BigPictureStyle().setBigContentTitle(title)
                    .setSummaryText(message).bigPicture(bitmap));
            id = NOTIFICATION_ID_BIG_IMAGE;
        } else {
            builder.setStyle(new NotificationCompat.BigTextStyle().bigText(message));
        }

        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs on every call; creating a channel whose id already exists leaves its importance
            // and sound as they are. On Android 8 and later the channel's sound is used, not the
            // builder's setSound.
            manager.createNotificationChannel(new NotificationChannel(channelId,
                    mContext.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        }
        manager.notify(id, builder.build());
    }

    private Bitmap getBitmapFromURL(String imageUrl) {
        try {
            // Returns null on any failure, including bytes that decodeStream cannot read as an
            // image, which the caller takes as text only.
            HttpURLConnection connection = (HttpURLConnection) new URL(imageUrl).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            InputStream input = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            input.close();
            connection.disconnect();
            return bitmap;
        } catch (Exception e) {
            AppLog.log("NotificationUtils", imageUrl + " " + e);
            return null;
        }
    }

    public void playNotificationSound() {
        try {
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            // getRingtone may return null for the default uri; the sound is then skipped silently.
            Ringtone r = RingtoneManager.getRingtone(mContext, alarmSound);
            if (r != null)
                r.play();
        } catch (Exception e) {
            AppLog.log("NotificationUtils", "sound " + e);
        }
    }

    /**
     * True unless one of this app's processes is in the foreground.
     */
    public static boolean isAppIsInBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // A null process list is counted as background.
        if (processes == null)
            return true;
        for (ActivityManager.RunningAppProcessInfo processInfo : processes) {
            // Only foreground-importance processes are checked, and a match needs this app's
            // package among the process's packages.
            if (processInfo.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && processInfo.pkgList != null) {
                for (String pkg : processInfo.pkgList) {
                    if (pkg.equals(context.getPackageName()))
                        return false;
                }
            }
        }
        return true;
    }

    /**
     * The push's "yyyy-MM-dd HH:mm:ss" timestamp, or now.
     */
    private static long getTimeMilliSec(String timeStamp) {
        if (TextUtils.isEmpty(timeStamp))
            return System.currentTimeMillis();
        try {
            // Parsed in the device's default time zone. A null or empty timestamp, or one that
            // does not parse, falls back to the current time.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).parse(timeStamp).getTime();
        } catch (ParseException e) {
            return System.currentTimeMillis();
        }
    }
}
