/*
 * Keeps a service running by going foreground and by starting itself again whenever it is
 * destroyed. Before API 18 it goes foreground with an empty notification. From API 18 it also
 * starts GrayInnerService, which goes foreground under the same id and then drops its notification
 * and stops. From Android 8 both services go foreground with a notification on the "gray" channel.
 */
package com.zallero.yangchedou.receiver;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.util.Log;

import com.zallero.yangchedou.R;

public class GrayService extends Service {
    /**
     * The outer and inner service share this id, so both foreground notifications use one id.
     */
    private final static int GRAY_SERVICE_ID = 1001;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (Build.VERSION.SDK_INT < 18) {
            startForeground(GRAY_SERVICE_ID, new Notification());
        } else {
            // From Android 8 the restart in onDestroy is a foreground start, which must show a notification.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForeground(GRAY_SERVICE_ID, notification(this));
            }
            Intent innerIntent = new Intent(this, GrayInnerService.class);
            startService(innerIntent);
        }
        // Returns the base class result, so restart behaviour is the platform default for a
        // started service.
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
    @Override
    public void onDestroy() {
        Log.e("shshsh","jsjdaskjdakl");
        // 保证 service 不死
        Intent intent = new Intent(this, GrayService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android 8 the foreground start variant is used for the restart, and
            // onStartCommand then calls startForeground as that variant requires.
            startForegroundService(intent);
        } else {
            startService(intent);
        }
        super.onDestroy();
    }
    /** From Android 8 a foreground notification needs a channel; before that a plain one does. */
    private static Notification notification(Service service) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return new Notification();
        }
        // IMPORTANCE_MIN keeps the channel as quiet as the platform allows, and creating an
        // existing channel again does no harm.
        NotificationChannel channel = new NotificationChannel("gray", service.getString(R.string.app_name), NotificationManager.IMPORTANCE_MIN);
        ((NotificationManager) service.getSystemService(NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        return new Notification.Builder(service, "gray").setSmallIcon(service.getApplicationInfo().icon).build();
    }

    public static class GrayInnerService extends Service {

        @Override
        public int onStartCommand(Intent intent, int flags, int startId) {
            // Passing true removes this service's own notification, and stopSelf ends it, so it
            // lives for only one start command.
            startForeground(GRAY_SERVICE_ID, notification(this));
            stopForeground(true);
            stopSelf();
            return super.onStartCommand(intent, flags, startId);
        }

        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }
}
