package polaris.downloader.component;

import android.content.Context;

import f.a.a.g_2;
import g.c.b;

public final class ContextFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// The module's context goes through the same non-null provides check before it is
		// returned.
		Context context = this.module.getContext();
		g_2.b((Object) context, "Cannot return null from a non-@Nullable @Provides method");
		return context;
	}

	public ContextFactory(AppModule module) {
		this.module = module;
	}
}
