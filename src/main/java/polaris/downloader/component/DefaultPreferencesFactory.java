package polaris.downloader.component;

import android.content.SharedPreferences;

import f.a.a.g_2;
import g.c.b;

public final class DefaultPreferencesFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Supplies getDefaultPreferences(), which is distinct from the getPreferences() instance
		// that PreferencesFactory returns.
		SharedPreferences preferences = this.module.getDefaultPreferences();
		g_2.b(preferences, "Cannot return null from a non-@Nullable @Provides method");
		return ((SharedPreferences) preferences);
	}

	public DefaultPreferencesFactory(AppModule module) {
		this.module = module;
	}

}
