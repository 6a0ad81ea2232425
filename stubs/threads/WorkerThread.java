// Stand-in for Kotlin's thread { } helper, as the app's code calls it.
package threads;

import kotlin.jvm.functions.Function0;

public class WorkerThread extends Thread {
    private final Function0<?> task;

    public WorkerThread(Function0<?> task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.invoke();
    }
}
