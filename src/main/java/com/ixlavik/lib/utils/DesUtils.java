package com.ixlavik.lib.utils;

/**
 * PaymentMethodLoader 使用的名字, 同 {@link DesUtil}
 */
public final class DesUtils extends DesUtil {
}
