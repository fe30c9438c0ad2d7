package polaris.downloader.config;

import android.content.Context;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class TabletChecker {
	private final Context context;

	public TabletChecker(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		this.context = context;
	}

	public final boolean isTablet() {
		Resources res = this.context.getResources();
		Intrinsics.checkExpressionValueIsNotNull(res, "context.resources");
		// 15 masks the screen-size bits and 4 is the extra-large size, so large screens return
		// false.
		return (res.getConfiguration().screenLayout & 15) == 4;
	}
}
