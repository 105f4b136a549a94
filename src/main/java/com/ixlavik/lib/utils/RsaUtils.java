package com.ixlavik.lib.utils;

/**
 * ItemsSyncer 使用的名字, 同 {@link RsaUtil}
 */
public final class RsaUtils extends RsaUtil {
}
