package api.result;

// Runnable that does nothing when run.
public final class NoOpRunnable implements Runnable {
    /**
     * Shared instance, since it keeps no state.
     */
    public static final NoOpRunnable INSTANCE = new NoOpRunnable();

    @Override
    public final void run() {}
}
