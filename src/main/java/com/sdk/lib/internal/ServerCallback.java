/*
 * Result callback for server requests: onSuccess gets the raw response object, onFail a
 * ServerError.
 */
package com.sdk.lib.internal;

public interface ServerCallback {
	public void onSuccess(Object paramObject);
	public void onFail(ServerError serverError);
}
