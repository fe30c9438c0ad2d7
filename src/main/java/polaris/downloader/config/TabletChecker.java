/*
 * Decides whether the device is a tablet from the screen-size bits of the held Context's resource
 * configuration.
 */
package polaris.downloader.config;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;

import kotlin.jvm.internal.Intrinsics;

public final class TabletChecker {
	private final Context context;

	public TabletChecker(Context context) {
		Intrinsics.checkParameterIsNotNull(context, "context");
		this.context = context;
	}

	public final boolean isTablet() {
		// Resources are read on each call, so the answer follows the configuration current at call
		// time, not at construction.
		Resources res = this.context.getResources();
		Intrinsics.checkExpressionValueIsNotNull(res, "context.resources");
		// Only the extra-large size counts, so large screens return false.
		return (res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_XLARGE;
	}
}
