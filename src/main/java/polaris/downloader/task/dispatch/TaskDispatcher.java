/*
 * Singleton that keeps listeners in insertion order and drives them in turn. runAll calls execute
 * on each listener whose isRunning is false. stopAll calls handleStop with an empty reason on
 * those same non-running listeners and always returns true.
 */
package polaris.downloader.task.dispatch;

import java.util.ArrayList;
import java.util.List;

public class TaskDispatcher extends DataThreadRunner {
    private static TaskDispatcher instance;

    private List<TaskListener> listeners = new ArrayList<>();

    private TaskDispatcher() {
    }

    public static TaskDispatcher getInstance() {
        if (instance == null) {
            instance = new TaskDispatcher();
        }
        return instance;
    }

    public void runAll() {
        for (int i = 0; i < listeners.size(); i++) {
            // An exception from one listener is printed and the loop moves on to the next, so
            // later listeners still get called.
            try {
                if (!listeners.get(i).isRunning()) {
                    listeners.get(i).execute();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addListener(TaskListener listener) {
        listeners.add(listener);
    }

    public boolean stopAll() {
        for (int i = 0; i < listeners.size(); i++) {
            try {
                if (!listeners.get(i).isRunning()) {
                    listeners.get(i).handleStop("");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return true;
    }
}
