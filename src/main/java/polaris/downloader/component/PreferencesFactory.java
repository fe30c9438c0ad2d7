package polaris.downloader.component;

import android.content.SharedPreferences;

import f.a.a.g_2;
import g.c.b;

public final class PreferencesFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Supplies the module's getPreferences() result, which is distinct from
		// getDefaultPreferences() in DefaultPreferencesFactory.
		SharedPreferences preferences = this.module.getPreferences();
		g_2.b(preferences, "Cannot return null from a non-@Nullable @Provides method");
		return ((SharedPreferences) preferences);
	}

	public PreferencesFactory(AppModule module) {
		this.module = module;
	}

}
