package com.acronym.psdk;

/**
 * STAND-IN for the outside PSDK's user (see {@link PSDK}).
 */
public class PsdkUser {
    public String p = "";
    public String m = "";
    public String t = "";
}
