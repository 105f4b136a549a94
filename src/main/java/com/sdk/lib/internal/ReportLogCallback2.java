/*
 * Callback for a server error-report request: success only logs, while failure logs and rewrites
 * the stored "report_path" preference.
 */
package com.sdk.lib.internal;

import android.content.SharedPreferences;

import com.s1.lib.utils.LogUtil;

final class ReportLogCallback2 implements ServerCallback {
    final ResponseWrapper2 outer;
    final SharedPreferences preferences;
    final String reportPath;

    ReportLogCallback2(ResponseWrapper2 outer, SharedPreferences preferences, String reportPath) {
        this.outer = outer;
        this.preferences = preferences;
        this.reportPath = reportPath;
    }

    @Override
    public final void onSuccess(Object rule) {
        LogUtil.i("ResponseWrapper2", "上报400错误成功");
    }

    @Override
    public final void onFail(ServerError error) {
        LogUtil.i("ResponseWrapper2", "上报400错误错误");
        SharedPreferences.Editor editor = preferences.edit();
        // If the failed path contained the full host URL, store the relative path; otherwise store
        // the full URL, so repeated failures alternate between the two forms.
        if (reportPath.contains("http://logs.example:8202")) {
            editor.putString("report_path", "report_log/exception");
        }else {
            editor.putString("report_path", "http://logs.example:8202/report_log/exception");
        }
        // commit writes synchronously before onFail returns.
        editor.commit();
    }
}
