/*
 * Supplies the values a RequestExecutor POST needs by reading each one from a
 * RequestExecutor.RequestConfig. It also adds device ids from IxlavikCache to the parameters,
 * copies the config's headers onto the request, and takes the token-ready state and user agent
 * from the cache.
 */
package com.ixlavik.lib.internal;

import java.util.HashMap;

import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;

import com.ixlavik.lib.transport.Transport;

final class PostRequestHelper extends RequestExecutor.PostRequestParams {

    final RequestExecutor.RequestConfig config;

    PostRequestHelper(RequestExecutor.RequestConfig config) {
        this.config = config;
    }

    @Override
    protected final Transport getTransport() {
        return this.config.transport;
    }

    @Override
    protected final String getUrl() {
        return this.config.url;
    }

    /**
     * Modifies the config itself: creates the params map when it is null and writes the two device
     * ids on every call, overwriting the same keys. For example, with flags 0 both nudid and udid
     * are added; with flags 0x1000000 neither is.
     */
    @Override
    protected final HashMap<String, ?> getParams() {
        if (this.config.params == null) {
            this.config.params = new HashMap<String, Object>();
        }
        // device ids are added unless this flag bit is set
        if ((this.config.flags & 0x1000000) == 0) {
            this.config.params.put("nudid", IxlavikCache.get().getNewUDID());
            this.config.params.put("udid", IxlavikCache.get().getOldUDID());
        }
        return this.config.params;
    }

    @Override
    protected final String getContentType() {
        return this.config.contentType;
    }

    @Override
    protected final byte[] getBody() {
        return this.config.body;
    }

    /**
     * A null encoding in the config falls back to the superclass default.
     */
    @Override
    protected final String getEncoding() {
        if (this.config.encoding != null) {
            return this.config.encoding;
        }
        return super.getEncoding();
    }

    /**
     * The superclass setup runs first, so a config header with the same name replaces what it set.
     * config.headers must be non-null, because size() is called on it.
     */
    @Override
    protected final void prepareRequest(HttpClient httpClient, HttpUriRequest httpReq) {
        super.prepareRequest(httpClient, httpReq);
        if (this.config.headers.size() > 0) {
            for (String key : this.config.headers.keySet()) {
                httpReq.setHeader(key, this.config.headers.get(key));
            }
        }
    }

    @Override
    protected final boolean isTokenReady() {
        return IxlavikCache.get().isTokenReady();
    }

    @Override
    protected final String getUserAgent() {
        return IxlavikCache.get().getUserAgent();
    }

    @Override
    protected final int getFlags() {
        return this.config.flags;
    }
}
