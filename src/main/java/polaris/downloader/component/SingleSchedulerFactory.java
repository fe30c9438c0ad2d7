package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import i.a.s;

public final class SingleSchedulerFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's single scheduler; like the other scheduler factories, it must not
		// be null.
		s scheduler = this.module.getSingleScheduler();
		g_2.b(scheduler, "Cannot return null from a non-@Nullable @Provides method");
		return ((s) scheduler);
	}

    public SingleSchedulerFactory(AppModule module) {
        this.module = module;
    }

}
