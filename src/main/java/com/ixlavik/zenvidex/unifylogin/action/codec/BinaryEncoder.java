/*
 * Narrows Encoder to byte arrays, with failures surfacing as EncoderException.
 */
package com.ixlavik.zenvidex.unifylogin.action.codec;

public interface BinaryEncoder extends Encoder {

    byte[] encode(byte[] source) throws EncoderException;
}
