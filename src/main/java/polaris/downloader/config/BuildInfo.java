/*
 * Immutable wrapper around one BuildType with value semantics. Two instances are equal exactly
 * when their build types are equal, and toString prints, for example,
 * BuildInfo(buildType=RELEASE).
 */
package polaris.downloader.config;

import kotlin.jvm.internal.Intrinsics;

public final class BuildInfo {
	private final BuildType buildType;

	public BuildInfo(BuildType buildType) {
		// Kotlin's check throws on a null argument, so buildType is never null afterwards and the
		// 0 branch in hashCode is not reached.
		Intrinsics.checkParameterIsNotNull(buildType, "buildType");
		this.buildType = buildType;
	}

	public final BuildType getBuildType() {
		return this.buildType;
	}

	@Override
	public boolean equals(Object other) {
		if (this != other) {
			if (other instanceof BuildInfo) {
				BuildInfo info = (BuildInfo) other;
				if (Intrinsics.areEqual(this.buildType, info.buildType)) {
					return true;
				}
			}

			return false;
		}
		return true;
	}

	@Override
	public int hashCode() {
		BuildType type = this.buildType;
		return type != null ? type.hashCode() : 0;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("BuildInfo(buildType=");
		builder.append(this.buildType);
		builder.append(")");
		return builder.toString();
	}
}
