package threading;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.firebase.annotations.PublicApi;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Thread factory which gives every thread it makes the same given name.
 */
@PublicApi
public class NamedThreadFactory implements ThreadFactory {

    public final ThreadFactory defaultFactory;
    public final String name;

    /** Creates a NamedThreadFactory with the given name for each created thread.
     */
    @PublicApi
    public NamedThreadFactory(@NonNull String name) {
        this.defaultFactory = Executors.defaultThreadFactory();
        Preconditions.checkNotNull(name, "Name must not be null");
        this.name = name;
    }

    /** Creates a thread for the given runnable, setting the name to the one provided in the
     * constructor. The runnable is run with the default thread priority.
     */
    @NonNull
    @Override
    public final Thread newThread(@NonNull Runnable r) {
        // The wrapper resets the new thread's priority to the default before the task starts; its
        // second argument has no effect.
        BackgroundRunnable backgroundRunnable = new BackgroundRunnable(r, 0);
        Thread thread = defaultFactory.newThread(backgroundRunnable);
        // Renaming after creation replaces the default factory's name, so every thread from this
        // factory shares one name.
        thread.setName(name);
        return thread;
    }
}
