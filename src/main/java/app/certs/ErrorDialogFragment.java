/*
 * Shows a given Dialog through a DialogFragment and passes cancel events to an optional listener.
 * The factory clears the dialog's own cancel and dismiss listeners before storing it, so the
 * fragment's onCancel is the only cancel path. onCreateDialog returns the stored dialog, or builds
 * an AlertDialog once and reuses it when none was stored.
 */
package app.certs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import internal.Checks;

public class ErrorDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    @Nullable
    public Dialog defaultDialog;

    @NonNull
    public static ErrorDialogFragment newInstance(@NonNull Dialog dialog) {
        return newInstanceWithListener(dialog, null);
    }

    @NonNull
    public static ErrorDialogFragment newInstanceWithListener(@NonNull Dialog dialog, @Nullable DialogInterface.OnCancelListener onCancelListener) {
        ErrorDialogFragment errorDialog = new ErrorDialogFragment();
        Dialog d = Checks.checkNotNull(dialog, "Cannot display null dialog");
        // Clearing these means listeners attached to the dialog earlier no longer run when it is
        // cancelled or dismissed.
        d.setOnCancelListener(null);
        d.setOnDismissListener(null);
        errorDialog.dialog = d;
        // With a null listener, cancelListener stays unset and onCancel does nothing.
        if (onCancelListener != null) {
            errorDialog.cancelListener = onCancelListener;
        }
        return errorDialog;
    }

    @Override
    public void F2(@NonNull FragmentManager fragmentManager, @Nullable String tag) {
        super.F2(fragmentManager, tag);
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener onCancelListener = cancelListener;
        if (onCancelListener != null) {
            onCancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(@Nullable Bundle bundle) {
        Dialog dialog = this.dialog;
        // The dialog field is null when the fragment was created without the factory; the
        // AlertDialog built then is cached in defaultDialog, so later calls return the same
        // object.
        if (dialog == null) {
            B2(false);
            if (this.defaultDialog == null) {
                this.defaultDialog = new AlertDialog.Builder(Checks.checkNotNull(v())).create();
            }
            dialog = this.defaultDialog;
        }
        return dialog;
    }
}
