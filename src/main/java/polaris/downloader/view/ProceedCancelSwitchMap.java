package polaris.downloader.view;

import polaris.downloader.prompt.PromptPreferences;

/** Maps each choice's ordinal to its case number in switch statements. */
public final class ProceedCancelSwitchMap {
    /**
     * Sized by the enum's value count; choices other than PROCEED and CANCEL stay 0, which matches
     * no case.
     */
    public static final int[] $SwitchMap$polaris$downloader$prompt$PromptPreferences$Choice = new int[PromptPreferences.Choice.values().length];

    static {
        $SwitchMap$polaris$downloader$prompt$PromptPreferences$Choice[PromptPreferences.Choice.PROCEED.ordinal()] = 1;
        $SwitchMap$polaris$downloader$prompt$PromptPreferences$Choice[PromptPreferences.Choice.CANCEL.ordinal()] = 2;
    }
}
