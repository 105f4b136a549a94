/*
 * Uploads byte data as a text file. It saves the bytes under a name taken from params, then posts
 * that file as multipart field "image" with params as form fields and an Authorization header for
 * the signed URL. UploadCallback reports the result.
 */
package com.sdk.lib.internal;

import android.os.Environment;

import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.OkHttpUtils;
import com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.builder.PostFormBuilder;

import java.io.File;
import java.util.HashMap;

final class UploadFileTask implements Runnable {

    final ServerCallback callback;

    final String baseUrl;
    final byte[] fileData;
    final HashMap params;
    final int signType;

    UploadFileTask(HashMap params2, byte[] fileData2, String baseUrl2, int signType2, ServerCallback callback2) {
        this.params = params2;
        this.fileData = fileData2;
        this.baseUrl = baseUrl2;
        this.signType = signType2;
        this.callback = callback2;
    }

    @Override
    public final void run() {
        if (HttpClient2.isNetworkAvailable()) {
            PostFormBuilder builder;
            // The name is the "keyname" parameter plus ".txt": "abc" gives "abc.txt", and a
            // missing key gives "null.txt".
            String fname = ((String) this.params.get("keyname")) + ".txt";
            HttpClient2.saveFile(this.fileData, fname);
            // The File is looked up by that name at the external storage root, so it must be where
            // saveFile wrote the bytes.
            File file = new File(Environment.getExternalStorageDirectory() + "//" + fname);
            String url = HttpClient2.RequestBuilder.buildUrl(this.baseUrl, this.signType);
            builder = ((PostFormBuilder) OkHttpUtils.post().addFile("image", fname, file).url(url)).params(this.params);
            // getAuthorization receives the same signed URL and "POST" that the request actually
            // uses.
            builder.addHeader("Authorization", HttpClient2.getAuthorization(url, this.signType, "POST"));
            builder.build().execute(new UploadCallback(this));
        }
    }
}
