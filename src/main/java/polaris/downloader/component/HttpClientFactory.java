package polaris.downloader.component;

import f.a.a.g_2;
import g.c.b;
import l.w;

public final class HttpClientFactory implements b {
	private final AppModule module;

	@Override
	public Object get() {
		// Returns the module's w client; it must not be null, per the message.
		w client = this.module.getHttpClient();
		g_2.b(client, "Cannot return null from a non-@Nullable @Provides method");
		return ((w) client);
	}

	public HttpClientFactory(AppModule module) {
		this.module = module;
	}

}
