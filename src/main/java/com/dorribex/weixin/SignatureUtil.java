package com.dorribex.weixin;

import android.os.Bundle;

import com.s1.lib.utils.StreamUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

/**
 * 参数签名：按键名排序后拼成 k=v&k=v，取 MD5（十六进制小写）
 */
final class SignatureUtil {

	private SignatureUtil() {
	}

	static String sign(HashMap<String, Object> params) {
		return sign(new TreeMap<String, Object>(params));
	}

	static String sign(Bundle bundle) {
		TreeMap<String, Object> params = new TreeMap<String, Object>();
		for (String key : bundle.keySet()) {
			params.put(key, bundle.get(key));
		}
		return sign(params);
	}

	private static String sign(TreeMap<String, Object> sorted) {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, Object> entry : sorted.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return StreamUtil.hash(sb.toString());
	}
}
