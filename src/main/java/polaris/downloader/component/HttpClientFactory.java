package polaris.downloader.component;

import dagger.internal.Preconditions;
import dagger.internal.Factory;
import okhttp3.OkHttpClient;

public final class HttpClientFactory implements Factory {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's OkHttpClient client; it must not be null, per the message.
		OkHttpClient client = this.module.getHttpClient();
		Preconditions.checkNotNull(client, "Cannot return null from a non-@Nullable @Provides method");
		return client;
	}

	public HttpClientFactory(AppModule module) {
		this.module = module;
	}

}
