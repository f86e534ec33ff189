/*
 * Runs the settings screen where the player picks one of three ship models, and shows an ad only
 * in the free-licensed or unlicensed state. One click listener serves all three ship buttons: it
 * marks the chosen button pressed, sets Player.currentModel and stores a matching int under
 * CurrentShipTypePrefKey. onResume redraws the buttons from Player.currentModel and restarts the
 * title music that onPause paused, so the screen reflects the model even when it was changed
 * elsewhere.
 */
package com.mob.alphacube.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.mob.R;
import com.mob.alphacube.AdManager;
import com.mob.alphacube.GlobalGameState;
import com.mob.alphacube.GlobalLicenseState;
import com.mob.alphacube.Player;

public class SettingsActivity extends Activity
{
  private ImageButton _androidButton = null;
  private ImageButton _betaButton = null;
  private ImageButton _psionButton = null;

  /**
   * Stays null unless the license state calls for an ad; it is still passed to AdManager in
   * onResume and onDestroy.
   */
  private View _adView = null;

  @Override
  protected void onCreate(Bundle savedInstanceState) 
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.settings);

    GlobalLicenseState.LicenseState licenseState = GlobalLicenseState.getLicenseState();
    if (licenseState == GlobalLicenseState.LicenseState.FREE_LICENSED || licenseState == GlobalLicenseState.LicenseState.UNLICENSED)
    {
      _adView = AdManager.getAdView(this);
      LinearLayout adContainer = (LinearLayout)findViewById(R.id.adContainerView);
      adContainer.addView(_adView);
    }

    _androidButton = (ImageButton)findViewById(R.id.droid_ship_button);
    _betaButton = (ImageButton)findViewById(R.id.beta_barge_button);
    _psionButton = (ImageButton)findViewById(R.id.psion_ship_button);

    ImageButton mainMenuButton = (ImageButton)findViewById(R.id.main_menu_button);
    mainMenuButton.setOnClickListener(new View.OnClickListener()
    {
      @Override
      public void onClick (View v)
      {
        finish();
      }
    });
    
    // Shared by the three ship buttons; the view id of the clicked button decides which model is
    // chosen.
    View.OnClickListener sharedShipTypeClickListener = new View.OnClickListener()
    {
      @Override
      public void onClick (View v)
      {
        int viewId = v.getId();
        // Each button gets its pressed image only when it is the clicked one, so afterwards
        // exactly one of the three shows as pressed.
        _androidButton.setBackgroundResource((viewId == R.id.droid_ship_button) ? R.drawable.droidshippressed : R.drawable.droidship);
        _betaButton.setBackgroundResource((viewId == R.id.beta_barge_button) ? R.drawable.betabargepressed : R.drawable.betabarge);
        _psionButton.setBackgroundResource((viewId == R.id.psion_ship_button) ? R.drawable.psionshippressed : R.drawable.psionship);

        SharedPreferences.Editor prefEditor = PreferenceManager.getDefaultSharedPreferences(SettingsActivity.this).edit();
        if (viewId == R.id.droid_ship_button) 
        {
          Player.currentModel = Player.ShipType.Android;
          prefEditor.putInt(CurrentShipTypePrefKey, ShipDroid);
        } 
        else if (viewId == R.id.beta_barge_button) 
        {
          Player.currentModel = Player.ShipType.Beta;
          prefEditor.putInt(CurrentShipTypePrefKey, ShipBeta);
        } 
        else 
        {
          // Any id other than the droid and beta buttons lands here, which with this listener
          // happens only for the psion button.
          Player.currentModel = Player.ShipType.Psion;
          prefEditor.putInt(CurrentShipTypePrefKey, ShipPsion);
        }
        // commit() writes the preference synchronously before the click handler returns.
        prefEditor.commit();
      }
    };
    
    _androidButton.setOnClickListener(sharedShipTypeClickListener);
    _betaButton.setOnClickListener(sharedShipTypeClickListener);
    _psionButton.setOnClickListener(sharedShipTypeClickListener);
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    
    if (GlobalGameState.soundManager != null)
      GlobalGameState.soundManager.pauseTitleMusic();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();

    // Requested on every resume, so each return to the screen asks AdManager for a fresh ad.
    AdManager.requestNewAd(_adView, this);

    // only show the ad container if we have to
    GlobalLicenseState.LicenseState licenseState = GlobalLicenseState.getLicenseState();
    // Only the free and unlicensed states make the container visible; this branch never hides it.
    if (licenseState == GlobalLicenseState.LicenseState.FREE_LICENSED || licenseState == GlobalLicenseState.LicenseState.UNLICENSED)
    {
      findViewById(R.id.adContainerView).setVisibility(View.VISIBLE);
    }
    
    // select correct current choice (visual feedback for user)
    switch (Player.currentModel)
    {
    // One button is shown pressed per model; a model outside these three cases leaves the
    // backgrounds as they were.
    case Android:
      _androidButton.setBackgroundResource(R.drawable.droidshippressed);
      _betaButton.setBackgroundResource(R.drawable.betabarge);
      _psionButton.setBackgroundResource(R.drawable.psionship);
      break;
    case Beta:
      _androidButton.setBackgroundResource(R.drawable.droidship);
      _betaButton.setBackgroundResource(R.drawable.betabargepressed);
      _psionButton.setBackgroundResource(R.drawable.psionship);
      break;
    case Psion:
      _androidButton.setBackgroundResource(R.drawable.droidship);
      _betaButton.setBackgroundResource(R.drawable.betabarge);
      _psionButton.setBackgroundResource(R.drawable.psionshippressed);
    	break;
    }
    
    // resume title music
    if (GlobalGameState.soundManager != null)
      GlobalGameState.soundManager.playTitleMusic();
  }

  @Override
  protected void onDestroy()
  {
    AdManager.disposeAdView(_adView);
    super.onDestroy();
  }

  /**
   * The stored preference holds one of the three codes below, 100 to 102, one for each ship model,
   * written by the click listener.
   */
  public static final String CurrentShipTypePrefKey = "CurrentShipType";
  public static final int ShipDroid = 100;
  public static final int ShipBeta = 101;
  public static final int ShipPsion = 102;
}
