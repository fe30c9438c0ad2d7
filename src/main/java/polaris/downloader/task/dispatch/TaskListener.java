/*
 * Contract the dispatcher drives; isRunning decides whether execute or handleStop gets called.
 */
package polaris.downloader.task.dispatch;

public interface TaskListener {

    boolean isRunning();

    boolean handleStop(String reason);

    void execute();

}
