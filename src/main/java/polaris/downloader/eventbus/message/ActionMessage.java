/*
 * A plain mutable message object posted on the EventBus; subscribers choose their action by type.
 */
package polaris.downloader.eventbus.message;

/**
 * A message on the EventBus: type 1 and 2 reload a category (2 after files were deleted, with
 * their paths), 3 reloads the downloading list, 4 restarts the presenters.
 */
public class ActionMessage {
    public int type;
    /**
     * Neither paths nor path is checked for null here, so subscribers must handle a missing value.
     */
    public String[] paths;
    public String path;

    public ActionMessage(int type, String[] paths, String path) {
        this.type = type;
        this.paths = paths;
        this.path = path;
    }
}
