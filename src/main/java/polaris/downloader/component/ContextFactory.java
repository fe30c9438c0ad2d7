/*
 * Dagger factory that returns AppModule's Context on each get() and fails fast with a
 * NullPointerException when the module yields null.
 */
package polaris.downloader.component;

import android.content.Context;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ContextFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		Context context = this.module.getContext();
		Preconditions.checkNotNull(context, "Cannot return null from a non-@Nullable @Provides method");
		return context;
	}

	public ContextFactory(AppModule module) {
		this.module = module;
	}
}
