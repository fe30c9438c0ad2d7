package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import polaris.downloader.settings.AppSettings;

public final class AppSettingsFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's AppSettings after the non-null provides check with the standard
		// message.
		AppSettings settings = this.module.getAppSettings();
		g_2.b(settings, "Cannot return null from a non-@Nullable @Provides method");
		return ((AppSettings) settings);
	}

	public AppSettingsFactory(AppModule module) {
		this.module = module;
	}

}
