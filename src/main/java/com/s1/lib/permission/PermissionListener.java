package com.s1.lib.permission;

public interface PermissionListener {

    /**
     * 处理完成一组权限请求，得到权限授权结果
     *
     * @param permissions  请求的权限列表
     * @param grantResults 授权结果，应当与permissions对应
     */
    void onPermissionRequestFinish(String[] permissions, int[] grantResults);

    /**
     * 当某个单独权限被授权后，会调用此方法。在 {@link #onPermissionRequestFinish} 之前调用。
     *
     * @param permission 被授权的权限
     */
    void onPermissionGranted(String permission);

    /**
     * 当某个单独权限被拒绝后，会调用此方法。在 {@link #onPermissionRequestFinish} 之前调用。
     *
     * @param permission 被拒绝的权限
     */
    void onPermissionDenied(String permission);

    /**
     * 当单独权限需要进行说明时，需要返回true
     */
    boolean needExplanation();

    /**
     * 在需要向用户说明的情况下，该方法用于处理如何进行说明，方式不限，不一定通过show一个dialog的方式，也可以在一个状态栏上显示图标等，都可以在该方法中处理。
     * 该方法被 {@link PermissionManager2#requestPermissions2(PermissionRequest)} 调用
     */
    void showExplanation();

    /**
     * 是否可以在后台请求权限，默认false.
     */
    boolean canRequestInBackground();
}
