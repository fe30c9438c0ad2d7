/*
 * Dagger factory that builds a fresh TabletChecker on every get() from the Context its Provider
 * yields.
 */
package polaris.downloader.config;

import android.content.Context;

import dagger.internal.Factory;
import javax.inject.Provider;

public final class TabletCheckerFactory implements Factory {
	private final Provider<Context> contextProvider;

	@Override
	public Object get() {
		return new TabletChecker(this.contextProvider.get());
	}

	public TabletCheckerFactory(Provider<Context> contextProvider) {
		this.contextProvider = contextProvider;
	}
}
