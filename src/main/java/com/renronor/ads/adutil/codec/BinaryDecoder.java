package com.renronor.ads.adutil.codec;

/*
 * 二进制解码器
 */
public interface BinaryDecoder extends Decoder {

    /**
     * @param source
     *            二进制数据流
     * @return 二进制数据流
     */
    byte[] decode(byte[] source);

}
