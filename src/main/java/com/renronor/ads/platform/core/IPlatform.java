package com.renronor.ads.platform.core;

/**
 * 平台信息接口
 */
public interface IPlatform {

    /** 平台唯一标识，[平台名:业务id] */
    String getId();

    /** 平台是否有效，true：有效，false：无效。 */
    boolean isSupported();

    /** 平台是否存在或aar配置有无 */
    boolean isSDKIncluded();
}
