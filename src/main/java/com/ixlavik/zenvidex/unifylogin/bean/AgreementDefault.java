/*
 * Holds the privacy agreement and user agreement values as two public strings.
 */
package com.ixlavik.zenvidex.unifylogin.bean;

public class AgreementDefault {

    public String privacy_agreement;
    public String user_agreement;

}
