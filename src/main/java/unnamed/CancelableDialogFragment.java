/*
 * A DialogFragment that returns a preset dialog when one is set, and otherwise builds a plain
 * AlertDialog once and reuses it; cancellation is forwarded to an optional listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;
import com.google.android.gms.common.internal.Preconditions;

public class CancelableDialogFragment extends DialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        if (this.cancelListener != null) {
            this.cancelListener.onCancel(dialogInterface);
        }
    }

    @Override
    public final Dialog onCreateDialog(Bundle bundle) {
        Dialog result;
        if (this.dialog == null) {
            // The fragment's own dialog showing is turned off only on the path without a preset
            // dialog.
            setShowsDialog(false);
            if (this.alertDialog == null) {
                Context context = getContext();
                // Throws when the fragment has no context, so this path needs the fragment
                // attached.
                Preconditions.checkNotNull(context);
                this.alertDialog = new AlertDialog.Builder(context).create();
            }
            result = this.alertDialog;
        } else {
            result = this.dialog;
        }
        return result;
    }
}
