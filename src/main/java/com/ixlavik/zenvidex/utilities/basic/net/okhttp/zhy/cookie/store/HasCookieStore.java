/*
 * Marks an object that can hand out its CookieStore instance.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.cookie.store;

public interface HasCookieStore
{
	public CookieStore getCookieStore();
}
