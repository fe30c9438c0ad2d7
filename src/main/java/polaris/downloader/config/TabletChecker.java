package polaris.downloader.config;

import android.content.Context;
import android.content.res.Resources;

import k.r.c.j_2;

public final class TabletChecker {
	private final Context context;

	public TabletChecker(Context context) {
		j_2.b(context, "context");
		this.context = context;
	}

	public final boolean isTablet() {
		Resources res = this.context.getResources();
		j_2.a(res, "context.resources");
		// 15 masks the screen-size bits and 4 is the extra-large size, so large screens return
		// false.
		return (res.getConfiguration().screenLayout & 15) == 4;
	}
}
