package com.video.light.best.callflash.service;

import android.service.notification.NotificationListenerService;

/**
 * Lists the app under the system's notification access. The permission checks look for the
 * package in the secure setting "enabled_notification_listeners", which the system writes only
 * for an app that declares such a service and that the user turned on there; the app reads no
 * notifications itself.
 */
public class CallNotificationListenerService extends NotificationListenerService {
}
