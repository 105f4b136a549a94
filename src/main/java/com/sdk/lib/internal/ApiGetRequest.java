/*
 * Adapts a HttpClient2.RequestBuilder into a GET request by overriding the BaseGetRequest hooks,
 * so the handler, flags, URL, timeout and extra headers all come straight from the builder's
 * fields. Query parameters are the builder's own map, extended in place with device identifiers
 * from RemoteConfig, which also supplies the enabled switch and the token.
 */
package com.sdk.lib.internal;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import com.s1.lib.net.RequestHandler;

final class ApiGetRequest extends HttpClient2.BaseGetRequest {
    /**
     * Shared, not copied: getParams writes into this builder's params map.
     */
    final HttpClient2.RequestBuilder builder;

    ApiGetRequest(HttpClient2.RequestBuilder builder) {
        this.builder = builder;
    }

    @Override
    protected final RequestHandler getHandler() {
        return this.builder.handler;
    }

    @Override
    protected final int getFlags() {
        return this.builder.flags;
    }

    @Override
    protected final void applyHeaders(HttpClient client, HttpUriRequest request) {
        // Base headers go on first, so a builder header with the same name replaces the base one
        // through setHeader.
        super.applyHeaders(client, request);
        if (this.builder.headers.size() > 0) {
            for (String name : this.builder.headers.keySet()) {
                request.setHeader(name, (String) this.builder.headers.get(name));
            }
        }
    }

    @Override
    protected final HashMap<String, ?> getParams() {
        if (this.builder.params == null) {
            // The map is created on the builder rather than locally, so the identifiers added
            // below stay on the builder for later calls.
            this.builder.params = new HashMap();
        }
        // Device identifiers are added unless the request opts out via flag 0x1000000
        if ((this.builder.flags & 16777216) == 0) {
            HashMap hashMap = this.builder.params;
            hashMap.put("nudid", RemoteConfig.getInstance().getNudid());
            hashMap.put("udid", RemoteConfig.getInstance().getUdid());
        }
        return this.builder.params;
    }

    @Override
    protected final boolean isEnabled() {
        return RemoteConfig.getInstance().isEnabled();
    }

    @Override
    protected final String getToken() {
        return RemoteConfig.getInstance().getToken();
    }

    @Override
    public final String getUrl() {
        return this.builder.url;
    }

    @Override
    protected final long getTimeout() {
        // Without customTimeout the builder's timeout field is ignored and the base default
        // applies.
        if (this.builder.customTimeout) {
            return this.builder.timeout;
        }
        return super.getTimeout();
    }
}
