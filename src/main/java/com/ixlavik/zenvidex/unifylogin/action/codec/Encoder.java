/*
 * Generic encode contract over Object, with failures surfacing as EncoderException.
 */
package com.ixlavik.zenvidex.unifylogin.action.codec;

public interface Encoder {

    Object encode(Object source) throws EncoderException;
}
