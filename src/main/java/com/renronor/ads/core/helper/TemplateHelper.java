/*
 * An AsyncTask whose background step does nothing and returns null.
 */
package com.renronor.ads.core.helper;

import android.os.AsyncTask;

public class TemplateHelper extends AsyncTask<String, Void, String> {

    @Override
    protected String doInBackground(String... params) {
        return null;
    }
}
