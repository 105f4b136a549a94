package com.renronor.ads.common.utils;

import android.webkit.MimeTypeMap;

public class MimeUtil {

    public static String getMimeTypeByUrl(String url) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if ("apk".equalsIgnoreCase(extension)) {
            return "application/vnd.android.package-archive";
        }
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
        return type == null ? "application/vnd.android.package-archive" : type;
    }
}
