/*
 * Declares one method that turns a response string into an instance of a given class.
 */
package com.ixlavik.zenvidex.utilities.basic.net.okhttp.zhy.callback;

public interface IGenericsSerializator {
    <T> T transform(String response, Class<T> classOfT);
}
