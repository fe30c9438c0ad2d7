package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import l.w;

public final class HttpClientFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's w client; it must not be null, per the message.
		w client = this.module.getHttpClient();
		Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
		return ((w) client);
	}

	public HttpClientFactory(AppModule module) {
		this.module = module;
	}

}
