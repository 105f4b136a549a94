/*
 * Narrows Decoder to byte arrays, with failures surfacing as DecoderException.
 */
package com.ixlavik.zenvidex.unifylogin.action.codec;

public interface BinaryDecoder extends Decoder {

    byte[] decode(byte[] source) throws DecoderException;
}
