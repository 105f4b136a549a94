package com.renronor.ads.adutil.codec;

/*
 * 编码器
 */
public interface Encoder {

    /**
     *
     * @param source
     *            数据源数据
     * @return 编码数据
     * @throws EncoderException
     */
    Object encode(Object source) throws EncoderException;

}
