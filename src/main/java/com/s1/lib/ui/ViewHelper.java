/*
 * A package-private holder with one empty private static method and no state.
 */
package com.s1.lib.ui;

final class ViewHelper {

    private static void noOp() {
    }
}
