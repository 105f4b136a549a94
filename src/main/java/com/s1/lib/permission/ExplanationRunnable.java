/*
 * Runnable that PermissionManager2 posts through ThreadManager's handler, so that the request's
 * showExplanation hook runs in a later message instead of inside requestPermissions2.
 */
package com.s1.lib.permission;

/**
 * 辅助类，抽象处理回调explaination的逻辑
 * 该类不处理权限说明对话框等逻辑，这些交给PermissionRequest（回调中）处理
 */
final class ExplanationRunnable implements Runnable {
    final PermissionRequest request;
    final PermissionManager2 engine;

    ExplanationRunnable(PermissionManager2 engine, PermissionRequest request){
        this.engine = engine;
        this.request = request;
    }

    @Override
    public final void run() {
        this.request.showExplanation();
    }
}
