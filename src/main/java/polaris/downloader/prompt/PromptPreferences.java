/*
 * An enum naming the two outcomes of a prompt: go on or cancel.
 */
package polaris.downloader.prompt;

public final class PromptPreferences {
    public enum Choice {
        PROCEED, CANCEL
    }
}
