package polaris.downloader.component;

import android.app.Application;

import f.a.a.g_2;
import g.c.b;

public final class ApplicationFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		return provideApplication(this.module);
	}

	public ApplicationFactory(AppModule module) {
		this.module = module;
	}

	/**
	 * Static so the Application can be obtained from a module directly; the result goes to g_2.b
	 * with the non-null provides message.
	 */
	public static Application provideApplication(AppModule instance) {
		Application application = instance.getApplication();
		g_2.b((Object) application, "Cannot return null from a non-@Nullable @Provides method");
		return ((Application) application);
	}
}
