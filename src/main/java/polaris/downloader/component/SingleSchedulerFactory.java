package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import io.reactivex.Scheduler;

public final class SingleSchedulerFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's single scheduler; like the other scheduler factories, it must not
		// be null.
		Scheduler scheduler = this.module.getSingleScheduler();
		g_2.b(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return ((Scheduler) scheduler);
	}

    public SingleSchedulerFactory(AppModule module) {
        this.module = module;
    }

}
