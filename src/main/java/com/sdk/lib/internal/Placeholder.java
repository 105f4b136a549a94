/*
 * Declares an empty public class with no fields or methods.
 */
package com.sdk.lib.internal;

public class Placeholder {
}
