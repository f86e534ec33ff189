// Stand-in for the licence library: holds what the policy would obfuscate its cache with.
package com.android.vending.licensing;

public class AESObfuscator {
	public AESObfuscator(byte[] salt, String applicationId, String deviceId) {
	}
}
