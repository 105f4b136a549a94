package com.renronor.ads.core.helper;

/**
 * 消息通知Helper
 */
public final class NotificationHelper {
}
