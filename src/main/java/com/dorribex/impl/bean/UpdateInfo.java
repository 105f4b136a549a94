/*
 * Plain data holder for an update check result: version, message, download URL, install and force
 * flags, a tip image URL, per-network tip switches and a daily tip limit, all public fields read
 * and written directly.
 */
package com.dorribex.impl.bean;

import com.sdk.lib.internal.Placeholder;

public class UpdateInfo extends Placeholder {

        public String version;
        public String msg;
        public String url;
        public boolean is_install;
        public boolean is_latest;
        public boolean is_force;
        public boolean is_force_download;    //是否强制下载
        public boolean show_download_progress;
        public String tip_update_img_url;
        public boolean update_tip_3g;
        public boolean update_tip_2g;
        public boolean update_tip_wifi;
        public int day_tip_times;
        public boolean limit_day_tip_update_times;

}
