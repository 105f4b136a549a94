/*
 * Keeps ShareCallback objects in a process-wide map under generated long ids, so code can pass an
 * id instead of the callback and later look it up, check it or drop it. Entries stay until remove
 * is called.
 */
package com.xiaomi.hy.mishare.model;

import com.xiaomi.hy.mishare.ShareCallback;

import java.io.Serializable;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 用来保存ShareCallback引用到内存中
 */
public class CallModel implements Serializable {
    private static AtomicLong value = new AtomicLong();
    private static Map<Long, ShareCallback> map = Collections.synchronizedMap(new HashMap<Long, ShareCallback>());

    public static long add(ShareCallback callback) {
        long id;
        if (callback == null) {
            id = 0;
        } else {
            // incrementAndGet starts at 1, so a stored id is never 0; 0 marks a null callback, and
            // get(0) returns null.
            id = value.incrementAndGet();
            map.put(id, callback);
        }
        return id;
    }

    public static ShareCallback get(long callId) {
        return map.get(callId);
    }

    public static void remove(long callId) {
        map.remove(callId);
    }

    public static boolean isExist(long callId) {
        return map.containsKey(callId);
    }
}
