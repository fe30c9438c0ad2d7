/*
 * Dagger factory for AppModule's I/O RxJava Scheduler, fetched from the module on each get().
 */
package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import io.reactivex.Scheduler;

public final class IoSchedulerFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		Scheduler scheduler = this.module.getIoScheduler();
		// A null scheduler throws a NullPointerException with the provides message.
		Preconditions.checkNotNull(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return scheduler;
	}

	public IoSchedulerFactory(AppModule module) {
		this.module = module;
	}

}
