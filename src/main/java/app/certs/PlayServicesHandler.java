/*
 * Handles messages on the looper of the creating thread, or on the main looper if that thread has
 * none, to re-check status for an owning PlayServicesAvailability. Message code 1 gets the current
 * status using the application context and passes it to handleStatus only when isActionable
 * accepts it. Other codes make no call on the owner.
 */
package app.certs;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Looper;
import android.os.Message;

import handlers.BaseHandler;

@SuppressLint("HandlerLeak")
public final class PlayServicesHandler extends BaseHandler {
    public final PlayServicesAvailability owner;
    public final Context appContext;

    public PlayServicesHandler(PlayServicesAvailability owner, Context applicationContext) {
        super(Looper.myLooper() == null ? Looper.getMainLooper() : Looper.myLooper());
        this.owner = owner;
        // The application context is kept instead of the caller's context, so the handler does not
        // hold an activity alive.
        this.appContext = applicationContext.getApplicationContext();
    }

    @Override
    public final void handleMessage(Message message) {
        int what = message.what;
        switch (what) {
            case 1:
                int isGooglePlayServicesAvailable = owner.getStatus(this.appContext);
                if (owner.isActionable(isGooglePlayServicesAvailable)) {
                    owner.handleStatus(this.appContext, isGooglePlayServicesAvailable);
                    return;
                }
                return;
            default:
                StringBuilder sb = new StringBuilder(50);
                sb.append("Don't know how to handle this message: ");
                sb.append(what);
                return;
        }
    }
}
