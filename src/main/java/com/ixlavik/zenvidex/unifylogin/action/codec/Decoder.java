/*
 * Generic decode contract over Object, with failures surfacing as DecoderException.
 */
package com.ixlavik.zenvidex.unifylogin.action.codec;

public interface Decoder {
    Object decode(Object source) throws DecoderException;
}
