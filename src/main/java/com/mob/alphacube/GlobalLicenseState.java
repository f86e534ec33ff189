/*
 * Decides from the package name whether the pro edition is running and, for pro only, starts an
 * asynchronous check through the licensing library, whose callback later updates the shared state.
 * performLicenseCheck sets a state at once, so getLicenseState returns FREE_LICENSED or
 * PRO_LICENSED before any answer arrives. Only a dontAllow reply in the pro edition yields
 * UNLICENSED. cleanUp releases the checker if one was created.
 */
package com.mob.alphacube;

import android.content.Context;
import android.provider.Settings;
import android.util.Log;

import com.android.vending.licensing.AESObfuscator;
import com.android.vending.licensing.LicenseChecker;
import com.android.vending.licensing.LicenseCheckerCallback;
import com.android.vending.licensing.ServerManagedPolicy;

/**
 * Determines whether this is the pro version and verifies its license.
 */
public class GlobalLicenseState
{
	public enum LicenseState
	{
		UNLICENSED, FREE_LICENSED, PRO_LICENSED
	}
	
	private static LicenseChecker _licenseChecker;
    // Generate 20 random bytes, and put them here.  
    private static final byte[] salt = new byte[] { 0, 0, 0, 0, 0,
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0, 0 };
    private static final String publicKey = "YOUR_LICENSING_PUBLIC_KEY";

	public static boolean isProVersion = false;
		
	/**
	 * Stays FREE_LICENSED until performLicenseCheck runs.
	 */
	private static LicenseState _licenseState = LicenseState.FREE_LICENSED;
	
	public static void performLicenseCheck(Context context)
	{
		// A package name containing alphacubepro selects the pro edition; any other name keeps the
		// free edition and skips the server check.
		isProVersion = context.getPackageName().contains("alphacubepro");
		
		_licenseState = isProVersion ? LicenseState.PRO_LICENSED : LicenseState.FREE_LICENSED;
		
		if(isProVersion){
		
			// Try to use more data here. ANDROID_ID is a single point of attack.
			CubesLicenseCheckerCallback cubesLicenseCheckerCallback = new CubesLicenseCheckerCallback();
			
	        _licenseChecker = new LicenseChecker(
	                context,
	                new ServerManagedPolicy(context, new AESObfuscator(salt, context.getPackageName(), getDeviceId(context))),
	                publicKey);  // Your public licensing key.
	        
	        
		    _licenseChecker.checkAccess(cubesLicenseCheckerCallback);
		}
	}
	    
	private static String getDeviceId(Context context) {
        return Settings.Secure.getString(
            context.getContentResolver(),
            Settings.Secure.ANDROID_ID);
    }
			
	private static class CubesLicenseCheckerCallback implements LicenseCheckerCallback
	{
		public void allow()
		{
			_licenseState = GlobalLicenseState.isProVersion ? LicenseState.PRO_LICENSED : LicenseState.FREE_LICENSED;
			Log.d("alphacube", "Application licensed: " + _licenseState);
		}

		public void dontAllow()
		{
			_licenseState = GlobalLicenseState.isProVersion ? LicenseState.UNLICENSED : LicenseState.FREE_LICENSED;
			Log.d("alphacube", "Application not licensed: " + _licenseState);
		}

		/**
		 * A licensing error is treated like allow, so the pro edition stays PRO_LICENSED.
		 */
		public void applicationError(LicenseCheckerCallback.ApplicationErrorCode errorCode)
		{
			_licenseState = GlobalLicenseState.isProVersion ? LicenseState.PRO_LICENSED : LicenseState.FREE_LICENSED;
			Log.d("alphacube", "Application license error: " + errorCode.toString() +" license: "+_licenseState);
		}		
	}
	
	public static LicenseState getLicenseState(){
		
		return _licenseState;
	}
	
	/**
	 * Does nothing in the free edition, where no checker was created.
	 */
	public static void cleanUp(){
		if(_licenseChecker != null){
			_licenseChecker.onDestroy();
		}
	}
}
