/*
 * Dagger factory for AppModule's compute RxJava Scheduler, which it asks the module for anew on
 * each get().
 */
package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.Scheduler;

public final class ComputeSchedulerFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		Scheduler scheduler = this.module.getComputeScheduler();
		// A null scheduler fails here with a NullPointerException instead of reaching the injected
		// class.
		Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return scheduler;
	}

	public ComputeSchedulerFactory(AppModule module) {
		this.module = module;
	}

}
