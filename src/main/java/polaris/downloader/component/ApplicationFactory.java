package polaris.downloader.component;

import android.app.Application;

import dagger.internal.Preconditions;
import dagger.internal.Factory;

public final class ApplicationFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		return provideApplication(this.module);
	}

	public ApplicationFactory(AppModule module) {
		this.module = module;
	}

	/**
	 * Static so the Application can be obtained from a module directly; the result goes to Preconditions.checkNotNull
	 * with the non-null provides message.
	 */
	public static Application provideApplication(AppModule instance) {
		Application application = instance.getApplication();
		Preconditions.checkNotNull(application, "Cannot return null from a non-@Nullable @Provides method");
		return application;
	}
}
