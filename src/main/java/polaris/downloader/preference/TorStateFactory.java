/*
 * Dagger factory that calls PreferenceModule.provideTorState() on each get(). It throws a
 * NullPointerException with the given message when that call returns null.
 */
package polaris.downloader.preference;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import polaris.downloader.component.PreferenceModule;

public final class TorStateFactory implements Factory {
	private final PreferenceModule module;

	@Override
	public Object get() {
		TorState state = this.module.provideTorState();
		Preconditions.checkNotNull(state, "Cannot return null from a non-@Nullable @Provides method");
		return state;
	}

	public TorStateFactory(PreferenceModule module) {
		this.module = module;
	}
}
