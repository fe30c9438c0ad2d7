package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import io.reactivex.Scheduler;

public final class MainSchedulerFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's main scheduler; it must not be null, per the message.
		Scheduler scheduler = this.module.getMainScheduler();
		g_2.b(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return ((Scheduler) scheduler);
	}

	public MainSchedulerFactory(AppModule module) {
		this.module = module;
	}

}
