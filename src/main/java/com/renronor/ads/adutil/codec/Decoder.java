package com.renronor.ads.adutil.codec;

/*
 * 解码器
 */
public interface Decoder {

    /**
     *
     * @param source
     *            数据源数据
     * @return 解码数据
     * @throws DecoderException
     */
    Object decode(Object source) throws DecoderException;

}
