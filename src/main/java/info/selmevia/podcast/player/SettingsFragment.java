/*
 * Builds the app's main preference screen from pref_main and keeps it in step with saved settings.
 * onCreate needs AppPreferenceActivity.appContext: without it the host activity is finished and
 * nothing is built. With it, onCreate sets up the download path summary, the auto-off alarm title,
 * the related-apps category and the locale-specific category, and registers a change listener that
 * stays until onDestroy. Clicks on the alarm keys reload settings and refresh the auto-off title.
 */
package info.selmevia.podcast.player;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;

import java.io.File;

public final class SettingsFragment
  extends PreferenceFragment
{
  /**
   * Kept so that onDestroy unregisters the same instance it registered.
   */
  private SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
  /**
   * Set by the host; while it is null, the alarm time dialogs are not shown.
   */
  public AppPreferenceActivity activity = null;
  private SharedPreferences preferences = null;
  
  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    try
    {
      // Returning here leaves preferences null, so onDestroy skips unregistering; an exception in
      // this check is printed and setup goes on.
      if (AppPreferenceActivity.appContext == null)
      {
        if (getActivity() != null) {
          getActivity().finish();
        }
        return;
      }
    }
    catch (Exception ex)
    {
    	ex.printStackTrace();

    }
    
    // With readAgain false, defaults are written only if they have not been applied before.
    PreferenceManager.setDefaultValues(getActivity(), R.xml.pref_main, false);
    
    addPreferencesFromResource(R.xml.pref_main);
    
    // The sp_download_path entry must be a PreferenceScreen in the XML, or this cast throws.
    PreferenceScreen prefScreen = (PreferenceScreen)getPreferenceScreen().findPreference("sp_download_path");
    Preference p = prefScreen;
    
    if (AppUtils.isSdCardReady(true))
    {

      File directory = new File(AppUtils.getDownloadPath());
      // The summary shows the path, then the used space on a new line. If the card is ready but
      // the folder is not a readable directory, the XML summary stays.
      if ((directory.isDirectory()) && (directory.exists()) && (directory.canRead()))
      {
        long space = AppUtils.getFolderSize(directory);
        p.setSummary(AppUtils.getDownloadPath() + "\n" + AppPreferenceActivity.appContext.getString(R.string.space_used) + ": " + AppUtils.formatFileSize(space));
      }
    }
    else
    {
      p.setSummary(AppPreferenceActivity.appContext.getString(R.string.sdcard_not_ready));
    }
    //endif sdcard ready
    
    updateAutoOffPreference();
    
    addOtherFunctionsCategory();
    
    if (AppPreferenceActivity.appContext != null)
    {
      this.preferences = PreferenceManager.getDefaultSharedPreferences(AppPreferenceActivity.appContext);
      this.prefChangeListener = new PreferenceChangeListener(this);
      this.preferences.registerOnSharedPreferenceChangeListener(this.prefChangeListener);
    }
  }
  
  @Override
  public final boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference)
  {
    // The two set-time keys return true without calling super, marking the click as handled here.
    boolean result = true;
    
    String strKey = preference.getKey();
    if (strKey != null)
    {
      if ((strKey.equals("sp_auto_off_alarm")) || (strKey.equals("sp_auto_on_alarm")))
      {
        updateAutoOffPreference();
        result = super.onPreferenceTreeClick(preferenceScreen, preference);
      }
      else if (strKey.equals("sp_set_auto_off_time"))
      {
        if (this.activity != null) {
          this.activity.showReminderOffDialog();
        }
        updateAutoOffPreference();
      }
      else if (strKey.equals("sp_set_auto_on_time"))
      {
        if (this.activity != null) {
          this.activity.showReminderOnDialog();
        }
        updateAutoOffPreference();
      }
      else
      {
      	result = super.onPreferenceTreeClick(preferenceScreen, preference);
      }
    }
    else
    {
    	result = super.onPreferenceTreeClick(preferenceScreen, preference);
    }
    
    return result;
  }
  
  final void updateAutoOffPreference()
  {
    if (AppPreferenceActivity.appContext != null)
    {
      // Reloads AppPrefs first, so the static hour, minute and switch values match what was saved.
      AppPrefs.getInstance(AppPreferenceActivity.appContext).loadSettings();
      
      Preference p = getPreferenceScreen().findPreference("sp_set_auto_off_time");
      p.setTitle(AppPreferenceActivity.appContext.getString(R.string.auto_off_alarm_time) + " - " + ReminderTimeDialog.formatTime(AppPrefs.offHourValue, AppPrefs.offMinValue));
      
      // The time entry is enabled only while the auto-off switch is on.
      if (AppPrefs.autoOffAlarm) {
        p.setEnabled(true);
      } else {
        p.setEnabled(false);
      }
    }
  }
  
  private void addOtherFunctionsCategory()
  {
    if (!AppUtils.shouldHideRelatedApps(AppPreferenceActivity.appContext))
    {

      String[] otherFunctionDescArray = AppPreferenceActivity.appContext.getResources().getStringArray(R.array.otherFunctionDescArray);
      String[] otherFunctionNameArray = AppPreferenceActivity.appContext.getResources().getStringArray(R.array.otherFunctionNameArray);
      String[] otherFunctionPackageArray = AppPreferenceActivity.appContext.getResources().getStringArray(R.array.otherFunctionPackageArray);
      PreferenceCategory prefCat = new PreferenceCategory(AppPreferenceActivity.appContext);
      prefCat.setTitle(AppPreferenceActivity.appContext.getString(R.string.related_function));
      getPreferenceScreen().addPreference(prefCat);
      
      String currentPackage = AppPreferenceActivity.appContext.getPackageName();
      
      // The three arrays are parallel by index, so the name and description arrays need at least
      // as many entries as the package array. The app's own package is skipped, and each entry's
      // key is its package name.
      for (int i = 0; i != otherFunctionPackageArray.length; i++)
      {
    	String pkgName = otherFunctionPackageArray[i];
    	
    	if (!pkgName.equals(currentPackage))
    	{
    		Preference p = new Preference(AppPreferenceActivity.appContext);
    		p.setKey(pkgName);
    		p.setTitle(otherFunctionNameArray[i]);
    		p.setSummary(otherFunctionDescArray[i]);
    		p.setOnPreferenceClickListener(new MarketPreferenceListener(this, pkgName));
    		prefCat.addPreference(p);
    	}
      }
    }
    
    // chineseCategory is removed unless the Chinese locale flag is set; failures are printed.
    if (!AppPrefs.chineseLocale)
    {
      try
      {
        PreferenceCategory prefCat = (PreferenceCategory)getPreferenceScreen().findPreference("chineseCategory");
        if (prefCat != null) {
          getPreferenceScreen().removePreference(prefCat);
        }
      }
      catch (Exception ex)
      {
    	  ex.printStackTrace();
      }
    }
  }

  @Override
  public final void onDestroy()
  {
    if (this.preferences != null)
    {
      this.preferences.unregisterOnSharedPreferenceChangeListener(this.prefChangeListener);
    }
    super.onDestroy();
  }
}
