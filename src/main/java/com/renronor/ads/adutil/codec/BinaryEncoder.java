package com.renronor.ads.adutil.codec;

/*
 * 二进制编码器
 */
public interface BinaryEncoder extends Encoder {

    /**
     *
     * @param source
     *            二进制数据流
     * @return 二进制数据流
     */
    byte[] encode(byte[] source);

}
