package com.acronym.psdk;

/**
 * STAND-IN for the outside PSDK's callback (see {@link PSDK}).
 */
public interface PSDKCallback {

    void finish(PsdkUser user);
}
