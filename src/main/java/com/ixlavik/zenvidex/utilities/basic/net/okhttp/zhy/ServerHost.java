/*
 * Declares an empty class with no fields or methods.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy;

public class ServerHost {
}
