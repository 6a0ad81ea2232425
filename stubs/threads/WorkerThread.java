// Stand-in for Kotlin's thread { } helper, as the app's code calls it.
package threads;

import task.BlockingTask;

public class WorkerThread extends Thread {
    private final BlockingTask task;

    public WorkerThread(BlockingTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        try {
            task.execute();
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
