// Stand-in for the licence library: the answers a licence check can give.
package com.android.vending.licensing;

public interface LicenseCheckerCallback {
	public void allow();

	public void dontAllow();

	public void applicationError(ApplicationErrorCode errorCode);

	// The stand-in checker never reports an application error.
	public enum ApplicationErrorCode {
	}
}
