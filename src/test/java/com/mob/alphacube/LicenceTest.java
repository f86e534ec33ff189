/*
 * Checks the licence state for two packages. The free package counts as licensed and shows an ad,
 * the free label and no piracy dialog. A context that reports the pro package name gets UNLICENSED
 * from the check here, and the next menu start shows one piracy dialog. piracyDialogs counts the
 * dialogs still showing whose title is the piracy title.
 */
package com.mob.alphacube;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;
import android.widget.LinearLayout;

import com.google.ads.AdView;
import com.mob.R;
import com.mob.alphacube.GlobalLicenseState.LicenseState;
import com.mob.alphacube.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LicenceTest {

	@Test
	public void freePackageShowsAdsAndNoPiracyDialog() throws Exception {
		MainActivity activity = AppRunner.coldStart();

		assertEquals(LicenseState.FREE_LICENSED, GlobalLicenseState.getLicenseState());
		LinearLayout ads = (LinearLayout) activity.findViewById(R.id.adContainerView);
		assertEquals(1, ads.getChildCount());
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertEquals(View.VISIBLE, ads.getVisibility());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cubes_free_textview).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.cubes_pro_textview).getVisibility());
		// Zero piracy dialogs means the free package is never warned.
		assertTrue(piracyDialogs(activity) == 0);
	}

	@Test
	public void refusedProLicenceIsUnlicensedAndShowsPiracyDialog() throws Exception {
		AppRunner.coldStart();
		// Only the package name differs from the application, so the check treats this context as
		// the pro package.
		Context pro = new ContextWrapper(RuntimeEnvironment.getApplication()) {
			@Override
			public String getPackageName() {
				return "com.mob.alphacubepro";
			}
		};

		// The check runs directly, after the cold start has already run it once for the free
		// package.
		GlobalLicenseState.performLicenseCheck(pro);

		assertTrue(GlobalLicenseState.isProVersion);
		assertEquals(LicenseState.UNLICENSED, GlobalLicenseState.getLicenseState());
		// A fresh start of the menu picks up the new state and shows the dialog exactly once.
		MainActivity activity = AppRunner.start();
		assertEquals(1, piracyDialogs(activity));
		// The free label stays visible while the pro licence is refused.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.cubes_free_textview).getVisibility());
	}

	private static int piracyDialogs(MainActivity activity) {
		int count = 0;
		// Robolectric keeps every dialog shown, so only those still showing with the piracy title
		// are counted.
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing() && dialog instanceof AlertDialog
					&& activity.getString(R.string.dlg_piracy_title).equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
				count++;
			}
		}
		return count;
	}
}
