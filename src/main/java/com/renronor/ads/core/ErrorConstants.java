/*
 * Holds the int error codes and matching message strings that the ads core reports. Codes are
 * grouped by leading digit: 1xxx for ad request and show, 2xxx for initialization, 3xxx for
 * network, 4xxx for arguments and platform availability, and 5xxx for config and on/off state.
 * Six-digit codes cover HTTP and server results. All values are compile-time constants, so classes
 * compiled against them hold copies of the numbers and strings, and a changed value reaches a
 * caller only once that caller is rebuilt.
 */
package com.renronor.ads.core;

public final class ErrorConstants {

    // Internal Error ---------------------------------------------------------->
    public static final int CODE_OK = 1000;
    /**
     * Internal failures use negative codes, which keeps them apart from success (1000) and from
     * every positive error group below.
     */
    public static final int ERROR_CODE_UNKNOWN_ERROR = -1;
    public static final int ERROR_CODE_INTERNAL_ERROR = -2;
    public static final String ERROR_MSG_UNKNOWN_ERROR = "Unknown error!";
    public static final String ERROR_MSG_INTERNAL_ERROR = "Internal error!";

    // RequestFailReason ------------------------------------------------------->
    public static final int ERROR_CODE_NO_AD = 1001;
    /**
     * Each code has a message constant with the same suffix, for example ERROR_CODE_NO_AD with
     * ERROR_MSG_NO_AD.
     */
    public static final int ERROR_CODE_AD_SHOW_FAILED = 1002;
    public static final String ERROR_MSG_NO_AD = "No AD ready.";
    public static final String ERROR_MSG_AD_SHOW_FAILED = "Ad show failed.";

    // initialization ----------------------------------------------------------->
    public static final int ERROR_CODE_INITIALIZATION_FAILED = 2001;
    /**
     * The message for this code is not in this group; it is ERROR_MSG_SDK_INITIALIZATION_FAILED,
     * declared further down with the parameter errors.
     */
    public static final int ERROR_CODE_SDK_INITIALIZATION_FAILED = 2002;
    public static final int ERROR_CODE_NO_AD_CONFIG = 2003;
    public static final int ERROR_CODE_NO_AVAILABLE_PLATFORM = 2004;
    public static final int ERROR_CODE_BLOCK_ID_MISMATCH = 2005;
    public static final int ERROR_CODE_PLATFORM_INCLUDE_ERROR = 2006;
    /**
     * Although it sits with the initialization codes, 2007 reports a display-state conflict rather
     * than a setup failure.
     */
    public static final int ERROR_CODE_AD_ALREADY_ON_DISPLAY = 2007;
    public static final String ERROR_MSG_INITIALIZATION_FAILED = "Initialization failed.";
    public static final String ERROR_MSG_NO_AD_CONFIG = "No ads config.";
    public static final String ERROR_MSG_NO_AVAILABLE_PLATFORM = "No available platform.";
    public static final String ERROR_MSG_BLOCK_ID_MISMATCH = "Block id error(No found or mismatch).";
    /**
     * The text ends with a space, so anything appended directly, such as a platform name, reads as
     * a separate word.
     */
    public static final String ERROR_MSG_PLATFORM_INCLUDE_ERROR = "Can not create the instance of platform ";
    public static final String ERROR_MSG_AD_ALREADY_ON_DISPLAY = "The ad is already on display.";

    // Parameter Error ---------------------------------------------------------->
    public static final int ERROR_CODE_AD_PLATFORM_UNAVAILABLE = 4002;
    /**
     * 4001 is declared after 4002; declaration order does not affect the values.
     */
    public static final int ERROR_CODE_INVALID_ARGUMENTS = 4001;
    public static final String ERROR_MSG_AD_PLATFORM_UNAVAILABLE = "Ad platform is not available.";
    public static final String ERROR_MSG_INVALID_ARGUMENTS = "Invalid arguments.";
    /**
     * Pairs with ERROR_CODE_SDK_INITIALIZATION_FAILED (2002), not with a 4xxx code.
     */
    public static final String ERROR_MSG_SDK_INITIALIZATION_FAILED =
            "MobgiAds(SDK) initialize failed.";

    // network error ----------------------------------------------------------->
    public static final int ERROR_CODE_NETWORK_ERROR = 3001;
    /**
     * 3001 is the general network failure, while 3002 and 3003 name a specific cause.
     */
    public static final int ERROR_CODE_NETWORK_DISCONNECT = 3002;
    public static final int ERROR_CODE_NETWORK_TYPE_MISMATCH = 3003;
    public static final String ERROR_MSG_NETWORK_ERROR = "Network error.";
    public static final String ERROR_MSG_NETWORK_DISCONNECT = "Network disconnect";
    public static final String ERROR_MSG_NETWORK_TYPE_MISMATCH = "Network type mismatch.";

    // invalid config ----------------------------------------------------------->
    public static final int ERROR_CODE_INVALID_CONFIG = 5001;
    public static final int ERROR_CODE_CONFIG_SYNTAX_ERROR = 5002;
    /**
     * Despite the config heading, 5003 through 5006 also report limits and closed app or block
     * states.
     */
    public static final int ERROR_CODE_DISPLAY_TIMES_EXCEEDED_LIMITS = 5003;
    public static final int ERROR_CODE_LOAD_CONFIG_TIMEOUT = 5004;
    public static final int ERROR_CODE_APP_CLOSE = 5005;
    public static final int ERROR_CODE_BLOCK_CLOSE = 5006;
    public static final String ERROR_MSG_INVALID_CONFIG = "Invalid config.";
    public static final String ERROR_MSG_CONFIG_SYNTAX_ERROR = "Syntax error in network configuration.";
    public static final String ERROR_MSG_DISPLAY_TIMES_EXCEEDED_LIMITS = "The impressions is out of limits.";
    public static final String ERROR_MSG_LOAD_CONFIG_TIMEOUT = "Load config timeout.";
    public static final String ERROR_MSG_APP_CLOSE = "App state is closed.";
    public static final String ERROR_MSG_BLOCK_CLOSE = "Block state is closed.";

    // HTTP --------------------------------------------------------------------->
    public static final int ERROR_CODE_HTTP_REQUEST_ERROR = 300101;
    /**
     * The HTTP codes are six digits long, so they cannot collide with the four-digit codes, for
     * example 300101 against 3001.
     */
    public static final int ERROR_CODE_HTTP_RESPONSE_ERROR = 300102;
    public static final int ERROR_CODE_EMPTY_RESPONSE = 300103;

    public static final String ERROR_MSG_HTTP_REQUEST_ERROR = "HTTP request error.";
    public static final String ERROR_MSG_HTTP_RESPONSE_ERROR = "HTTP response error.";
    public static final String ERROR_MSG_EMPTY_RESPONSE = "Empty HTTP response.";

    /**
     * Of the 5001xx server-result codes, only 500101 has a message constant here.
     */
    public static final int ERROR_CODE_SERVER_RESULT_ERROR = 500101;
    public static final int ERROR_CODE_NO_AVAILABLE_BLOCK = 500102;
    public static final int ERROR_CODE_NO_THIRD_PARTY_INFO = 500103;
    public static final int ERROR_CODE_NO_ADS_TRAFFIC_CONFIG = 500104;
    public static final int ERROR_CODE_SUCCESS_BUT_NO_DATA = 500105;
    public static final String ERROR_MSG_SERVER_RESULT_ERROR = "Data error from server.";

    /**
     * 500201 begins a separate 5002xx range for an empty server result, apart from the 5001xx data
     * errors.
     */
    public static final int ERROR_CODE_SERVER_RESULT_EMPTY = 500201;
    public static final String ERROR_MSG_SERVER_RESULT_EMPTY =
            "Data returned from server is empty.";

}
