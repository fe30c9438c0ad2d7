package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;

public final class ConfigFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's l.d_2 config after the non-null provides check.
		l.d_2 config = this.module.getConfig();
		g_2.b(config, "Cannot return null from a non-@Nullable @Provides method");
		return ((l.d_2) config);
	}

	public ConfigFactory(AppModule module) {
		this.module = module;
	}

}
