package com.ixlavik.single.pack.notifier;

/**
 * 角色信息上报回调
 */
public interface ReportListener {
}
