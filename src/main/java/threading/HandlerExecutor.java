package threading;

import androidx.annotation.NonNull;

import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.internal.common.p_2;

import java.util.concurrent.Executor;

/**
 * A simple implementation of {@link Executor} which uses a {@link Handler} to schedule work items.
 *
 */
@api.PublicApi
public class HandlerExecutor implements Executor {
    public final Handler handler;

    @api.PublicApi
    public HandlerExecutor(@NonNull Looper looper) {
        this.handler = new p_2(looper);
    }

    @Override
    public final void execute(@NonNull Runnable runnable) {
        // Runnables run on the thread of the looper given to the constructor, in the order they
        // were posted.
        this.handler.post(runnable);
    }
}
