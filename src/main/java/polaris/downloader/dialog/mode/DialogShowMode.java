/*
 * Two constants carrying no data; callers choose between them by identity or with a switch.
 */
package polaris.downloader.dialog.mode;

/**
 * Where a page opened from a menu or a dialog goes: a new tab in front or behind the current one.
 */
public enum DialogShowMode {
    FOREGROUND,
    BACKGROUND
}
