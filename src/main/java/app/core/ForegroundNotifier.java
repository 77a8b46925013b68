/*
 * Runnable that posts a notification under a fixed id through a foreground service's notification
 * manager, so the call can be queued to run later.
 */
package app.core;

import android.app.Notification;

import androidx.work.impl.foreground.SystemForegroundService;

public class ForegroundNotifier implements Runnable {
    public final SystemForegroundService service;
    public final int notificationId;
    public final Notification notification;

    public ForegroundNotifier(final SystemForegroundService service, final int notificationId, final Notification notification) {
        this.service = service;
        this.notificationId = notificationId;
        this.notification = notification;
    }

    @Override
    public void run() {
        // Posting again with the same id replaces the notification already shown.
        service.mNotificationManager.notify(notificationId, notification);
    }
}
