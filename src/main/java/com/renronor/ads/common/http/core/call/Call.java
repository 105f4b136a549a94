package com.renronor.ads.common.http.core.call;

import com.renronor.ads.common.http.builder.Request;
import com.renronor.ads.common.http.core.Response;
import com.renronor.ads.common.http.core.connection.Connection;

import java.util.concurrent.Executor;

/**
 * 一次异步请求
 */
public class Call {

    private final Request request;
    private final Executor executor;

    public Call(Request request, Executor executor) {
        this.request = request;
        this.executor = executor;
    }

    public void execute(final Callback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                Response response;
                try {
                    response = Connection.open(request);
                } catch (Exception e) {
                    if (callback != null) {
                        callback.onFailure(e);
                    }
                    return;
                }
                if (callback != null) {
                    callback.onResponse(response);
                } else {
                    response.close();
                }
            }
        });
    }
}
