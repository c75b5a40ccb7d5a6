package threading;

import androidx.annotation.NonNull;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.common.zzi;
import com.google.firebase.annotations.PublicApi;

import java.util.concurrent.Executor;

/**
 * A simple implementation of {@link Executor} which uses a {@link Handler} to schedule work items.
 *
 */
@PublicApi
public class HandlerExecutor implements Executor {
    public final Handler handler;

    @PublicApi
    public HandlerExecutor(@NonNull Looper looper) {
        this.handler = new zzi(looper);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        // Runnables run on the thread of the looper given to the constructor, in the order they
        // were posted.
        this.handler.post(runnable);
    }
}
