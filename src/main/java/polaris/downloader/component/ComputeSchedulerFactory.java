package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import io.reactivex.Scheduler;

public final class ComputeSchedulerFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's compute scheduler; it must not be null, per the message.
		Scheduler scheduler = this.module.getComputeScheduler();
		g_2.b(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return ((Scheduler) scheduler);
	}

	public ComputeSchedulerFactory(AppModule module) {
		this.module = module;
	}

}
