/*
 * A callback with two outcomes: a key-value map on success, or an error message on failure.
 */
package com.ixlavik.zenvidex.utilities.component.share.obs;

import java.util.HashMap;

public interface PostListener {

    void onSuccess(HashMap<String, Object> data);

    void onFail(String errorMsg);
}
