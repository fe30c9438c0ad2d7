/*
 * Mutable holder for one string, and isUnset stays true while the value is null, including before
 * any set.
 */
package polaris.downloader.routing.state;

public final class NullableStringHolder {
    private String value;

    public final String getValue() {
        return this.value;
    }

    public final void setValue(String str) {
        this.value = str;
    }

    public final boolean isUnset() {
        return this.value == null;
    }
}
