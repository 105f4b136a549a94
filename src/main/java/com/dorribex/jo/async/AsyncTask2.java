/*
 * Single-method task contract where an implementation does its work in execute.
 */
package com.dorribex.jo.async;

public interface AsyncTask2 {
	
	public void execute();
}
