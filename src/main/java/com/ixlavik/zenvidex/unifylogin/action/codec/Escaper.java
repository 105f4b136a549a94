/*
 * Escapes text given as a String or an Appendable, returning the same type as the input.
 */
package com.ixlavik.zenvidex.unifylogin.action.codec;

public interface Escaper {

    String escape(String string);

    Appendable escape(Appendable appendable);
}
