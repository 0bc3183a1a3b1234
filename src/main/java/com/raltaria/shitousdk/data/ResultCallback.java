/*
 * Receives a loader result: onResult for a value, onEmpty when there is none.
 */
package com.raltaria.shitousdk.data;

public abstract class ResultCallback {
	
	public ResultCallback(){
		
	}
	
	public abstract void onResult(Object result);
	public abstract void onEmpty();
}
