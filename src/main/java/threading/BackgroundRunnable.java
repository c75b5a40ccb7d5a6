package threading;

import android.os.Process;

/**
 * Runnable which sets the thread priority to the default level before running the provided
 * runnable.
 */
public final class BackgroundRunnable implements Runnable {

    public final Runnable runnable;

    /** The second argument is ignored. */
    public BackgroundRunnable(Runnable runnable, int variant) {
        this.runnable = runnable;
    }

    @Override
    public final void run() {
        // This runs on the new thread itself, because setThreadPriority changes the priority of
        // the calling thread.
        Process.setThreadPriority(Process.THREAD_PRIORITY_DEFAULT);
        runnable.run();
    }
}
