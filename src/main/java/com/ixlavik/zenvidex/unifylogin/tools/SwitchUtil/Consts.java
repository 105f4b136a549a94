/*
 * Holds the Base64 text of the RSA public key, plus the folder and file name under external
 * storage where MsEnvClient looks for its encrypted config file.
 */
package com.ixlavik.zenvidex.unifylogin.tools.SwitchUtil;

public class Consts {
    public static String RSA_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC3/laaSggNugUTPFf5Jvf4WU7KdgWqYH0hhPiZVrFK24S0sjiCa4yhGc0T58IGe6ktCTCFnqGKl/YaL4gL2eWnHQR4FFohk8tEKbrNFxN60hAAyhxUHRB7Lfz+BPOgd4NswmI7n/wtxIIOqrw9F2OXktkJ24TBp+MYpeEs4elUfQIDAQAB";

    public static String CONFIG_PATH = ".ms";

    public static String CONFIG_NAME = "ect";
}
