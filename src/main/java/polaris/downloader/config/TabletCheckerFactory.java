package polaris.downloader.config;

import android.content.Context;

import g.c.b;
import j.a.a;

/**
 * Each get() builds a new TabletChecker from the context currently provided.
 */
public final class TabletCheckerFactory implements b {
	private final a<Context> contextProvider;

	@Override
	public Object get() {
		return new TabletChecker((Context) this.contextProvider.get());
	}

	public TabletCheckerFactory(a<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}
}
