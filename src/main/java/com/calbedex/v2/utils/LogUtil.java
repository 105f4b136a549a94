/*
 * Wraps the Android Log levels (w, i, e, d) with overloads for several message types, and logs
 * only when SDKConfig.DEBUG_VERSION is true. Primitive messages are turned into strings by
 * concatenating them with an empty string. Object messages are skipped when null, not logged as
 * "null". When the class loads in a debug build, its static block also prepares a track.log file
 * under SDKConfig.SDCARD_ROOT_DIR.
 */
package com.calbedex.v2.utils;

import android.util.Log;

import com.calbedex.v2.config.SDKConfig;

import java.io.File;
import java.io.IOException;

public final class LogUtil {

    static {
        // In debug builds only, this makes sure v3/track.log exists and caps its size. Any
        // IOException from createNewFile is swallowed, so if the v3 directory is missing, no file
        // is created and no error is reported.
        if (SDKConfig.DEBUG_VERSION) {
            File track = new File(SDKConfig.SDCARD_ROOT_DIR + "/v3/track.log");
            if (!track.exists()) {
                try {
                    track.createNewFile();
                } catch (IOException e) {
                    // ignored
                }
            } else if (track.length() > 100 * 1024) {
                // Once the file is larger than 100 * 1024 = 102400 bytes, it is replaced with an
                // empty one. For example, a 150 KiB file is deleted and recreated at zero bytes,
                // while a 90 KiB file is kept as it is.
                track.delete();
                try {
                    track.createNewFile();
                } catch (IOException e) {
                    // ignored
                }
            }
        }
    }

    /**
     * Private constructor, so the class holds only static helpers and is never instantiated.
     */
    private LogUtil() {
    }

    /**
     * A boolean plus "" gives "true" or "false", and primitives cannot be null, so no null check
     * is needed.
     */
    public static void w(String tag, boolean msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.w(tag, msg + "");
        }
    }

    public static void i(String tag, boolean msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.i(tag, msg + "");
        }
    }

    public static void e(String tag, boolean msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.e(tag, msg + "");
        }
    }

    public static void d(String tag, boolean msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.d(tag, msg + "");
        }
    }

    public static void w(String tag, char msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.w(tag, msg + "");
        }
    }

    public static void i(String tag, char msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.i(tag, msg + "");
        }
    }

    public static void e(String tag, char msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.e(tag, msg + "");
        }
    }

    public static void d(String tag, char msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.d(tag, msg + "");
        }
    }

    /**
     * For a boxed Character, a null value is skipped silently instead of being unboxed or printed.
     */
    public static void w(String tag, Character msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.w(tag, msg.toString());
        }
    }

    public static void i(String tag, Character msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.i(tag, msg.toString());
        }
    }

    public static void e(String tag, Character msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.e(tag, msg.toString());
        }
    }

    public static void d(String tag, Character msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.d(tag, msg.toString());
        }
    }

    /**
     * String arguments resolve to these CharSequence overloads. A null message logs nothing.
     */
    public static void w(String tag, CharSequence msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.w(tag, msg.toString());
        }
    }

    public static void i(String tag, CharSequence msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.i(tag, msg.toString());
        }
    }

    public static void e(String tag, CharSequence msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.e(tag, msg.toString());
        }
    }

    public static void d(String tag, CharSequence msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.d(tag, msg.toString());
        }
    }

    /**
     * The bytes are decoded with the platform default charset through new String(byte[]), so
     * non-text bytes may show as replacement characters.
     */
    public static void w(String tag, byte[] msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.w(tag, new String(msg));
        }
    }

    public static void i(String tag, byte[] msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.i(tag, new String(msg));
        }
    }

    public static void e(String tag, byte[] msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.e(tag, new String(msg));
        }
    }

    public static void d(String tag, byte[] msg) {
        if (SDKConfig.DEBUG_VERSION && msg != null) {
            Log.d(tag, new String(msg));
        }
    }

    /**
     * Int values are printed in decimal, so for example 42 is logged as "42".
     */
    public static void w(String tag, int msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.w(tag, msg + "");
        }
    }

    public static void i(String tag, int msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.i(tag, msg + "");
        }
    }

    public static void e(String tag, int msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.e(tag, msg + "");
        }
    }

    public static void d(String tag, int msg) {
        if (SDKConfig.DEBUG_VERSION) {
            Log.d(tag, msg + "");
        }
    }

    /**
     * The only overload that takes a Throwable. A null message suppresses the whole call, even
     * when e is not null.
     */
    public static void e(String tag, String message, Throwable e) {
        if (SDKConfig.DEBUG_VERSION && message != null) {
            Log.e(tag, message, e);
        }
    }

}
