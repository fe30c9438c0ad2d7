/*
 * Dagger factory for the Scheduler AppModule returns from getSingleScheduler, obtained from the
 * module again on each get().
 */
package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.Scheduler;

public final class SingleSchedulerFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		Scheduler scheduler = this.module.getSingleScheduler();
		// A null scheduler throws a NullPointerException here.
		Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return scheduler;
	}

    public SingleSchedulerFactory(AppModule module) {
        this.module = module;
    }

}
