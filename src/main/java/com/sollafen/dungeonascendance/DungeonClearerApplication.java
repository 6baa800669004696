package com.sollafen.dungeonascendance;

import android.app.Application;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import java.util.Locale;

/**
 * The application object: tells which build this is and applies the language chosen on the
 * config screen.
 */
public class DungeonClearerApplication extends Application
{
	@Override
	public void onCreate()
	{
		super.onCreate();
		checkLocale();
	}

	/**
	 * The purchase check: 0 and 3 are free builds, 1 and 4 paid, 2 the review build. This build is
	 * the free one.
	 */
	public int GetVersionType()
	{
		return 0;
	}

	/**
	 * Prefixes the save file names of this build.
	 */
	public String GetVersionName()
	{
		return "free";
	}

	/**
	 * Applies the "prefLocale" language that ConfigActivity stores; an empty value means the
	 * device's own language.
	 */
	public void checkLocale()
	{
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
		String lang = settings.getString("prefLocale", "");

		Locale locale;
		if (lang.equals(""))
			locale = Resources.getSystem().getConfiguration().locale;
		else
			locale = new Locale(lang);

		Locale.setDefault(locale);
		Resources res = getBaseContext().getResources();
		Configuration config = new Configuration(res.getConfiguration());
		config.locale = locale;
		res.updateConfiguration(config, res.getDisplayMetrics());
	}
}
