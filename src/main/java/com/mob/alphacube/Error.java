/*
 * Carries one public error message, set by constructor or directly.
 */
package com.mob.alphacube;

public class Error {
	public Error() {}
	public Error(String error) {
		this.error = error;
	}
	
	public String error;
}
