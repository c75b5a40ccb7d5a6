package threading;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.annotations.PublicApi;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Thread factory which makes all threads for a given name, passing it to Thread, with an
 * increasing number suffix starting at 0. The first created thread will have the name "name[0]",
 * the next one will have "name[1]" and so on.
 */
@PublicApi
public class NumberedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final String name;
    public final AtomicInteger threadCount = new AtomicInteger();

    /** Creates a NumberedThreadFactory with the given name as the base of each created thread's
     * name.
     */
    @PublicApi
    public NumberedThreadFactory(@NonNull String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;

    }

    /** Creates a thread for the given runnable, setting the name to the one provided in
     * the constructor plus a number appended. The runnable is run with the default thread
     * priority.
     */
    @NonNull
    @Override
    public final Thread newThread(@NonNull Runnable r) {
        // Priority is reset to the default on the new thread before the task runs.
        BackgroundRunnable backgroundRunnable = new BackgroundRunnable(r, 0);
        Thread thread = defaultFactory.newThread(backgroundRunnable);
        // getAndIncrement gives each thread a distinct number even when threads are made
        // concurrently; past Integer.MAX_VALUE it wraps to negative numbers.
        int threadNumber = this.threadCount.getAndIncrement();
        // Room for the two brackets and the longest int text, eleven characters as in -2147483648;
        // name "io" gives "io[0]", then "io[1]".
        StringBuilder sb = new StringBuilder(name.length() + 13);
        sb.append(name).append("[").append(threadNumber).append("]");
        thread.setName(sb.toString());
        return thread;
    }
}
