/*
 * Reuses the support-library FileProvider unchanged under this package's own class name.
 */
package com.dorribex.impl.provider;

import android.support.v4.content.FileProvider;

public class DorribexProvider extends FileProvider {
}
