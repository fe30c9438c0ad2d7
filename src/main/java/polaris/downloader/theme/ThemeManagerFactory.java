/*
 * Dagger factory for ThemeManager: each get() builds a new ThemeManager, while create() always
 * returns one shared factory instance.
 */
package polaris.downloader.theme;

import dagger.internal.Factory;

public final class ThemeManagerFactory implements Factory {
	private static final ThemeManagerFactory INSTANCE = new ThemeManagerFactory();

	@Override
	public Object get() {
		return new ThemeManager();
	}

	public static ThemeManagerFactory create() {
		return INSTANCE;
	}
}
