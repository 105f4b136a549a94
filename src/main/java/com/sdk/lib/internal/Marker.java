/*
 * Declares no methods; a type implements it only to carry this type.
 */
package com.sdk.lib.internal;

public interface Marker {

}
