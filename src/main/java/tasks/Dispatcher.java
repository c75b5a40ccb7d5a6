package tasks;

import androidx.annotation.WorkerThread;

/** Runs tasks that produce a value. */
@WorkerThread
public interface Dispatcher {
    /** Represents a class that produces values of type [T]. */
    interface Producer<T> {
        /** Produces a value of type [T]. */
        T get();
    }

    /**
     * Runs [task] and returns its result.
     */
    public <T> T runTask(Producer<T> task);
}
