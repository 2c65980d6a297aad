/*
 * Serves several screens with one editor-action listener class. kind selects which type the owner
 * is cast to and which action runs. Every case acts only on action id 6, the IME done action.
 * Kinds 2 and 3 always return true, so they consume every editor action; kind 6 and the default
 * return true only on done. Kinds 0, 1, 4 and 5 return false, so default IME handling still runs.
 */
package unnamed;

import android.text.Editable;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import ru.seltetia.cydera.ui.fragment.ProfileMenuFragment;
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment;
import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final int kind;
    public final Object owner;

    /**
     * The owner must match the type the kind expects, or the cast in onEditorAction throws
     * ClassCastException.
     */
    public EditorActionListener(Object obj, int i) {
        this.kind = i;
        this.owner = obj;
    }

    @Override
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent event) {
        switch (this.kind) {
            case 0:
                TextInputDialog dialog = (TextInputDialog) this.owner;
                if (actionId == 6) {
                    FindAddressManuallyHandler findAddressManuallyHandler = dialog.onSaved;
                    EditText editText = dialog.editText;
                    Editable text;
                    String input;
                    // A null EditText, Editable or string all fall back to an empty string, so the
                    // handler never receives null.
                    if (editText == null || (text = editText.getText()) == null || (input = text.toString()) == null) {
                        input = "";
                    }
                    findAddressManuallyHandler.invoke(input);
                    // The dialog closes only after the input has been handed to the handler.
                    dialog.dismiss();
                }
                return false;
            case 1:
                CaptchaFragment messageHelper = (CaptchaFragment) this.owner;
                // Submission is skipped while getClipEnabled returns true.
                if (actionId == 6 && !messageHelper.getClipEnabled()) {
                    messageHelper.validateAndSubmit();
                }
                return false;
            case 2:
                FindAddressHouseInlineHelper inlineHelper2 = (FindAddressHouseInlineHelper) this.owner;
                if (actionId == 6) {
                    inlineHelper2.handleBack(false);
                }
                // Returns true even for actions other than done, so this field consumes every
                // editor action.
                return true;
            case 3:
                FindAddressInlineHelper inlineHelper = (FindAddressInlineHelper) this.owner;
                if (actionId == 6) {
                    inlineHelper.confirmSelection(false);
                }
                return true;
            case 4:
                CommentDialog commentDialog = (CommentDialog) this.owner;
                if (actionId == 6) {
                    commentDialog.saveComment();
                }
                return false;
            case 5:
                PaymentSettingsPromoFragment paymentSettingsPromoFragment = (PaymentSettingsPromoFragment) this.owner;
                if (actionId == 6) {
                    paymentSettingsPromoFragment.applyPromoCode();
                }
                return false;
            case 6:
                ProfileMenuFragment profileMenuFragment = (ProfileMenuFragment) this.owner;
                if (actionId == 6) {
                    profileMenuFragment.applyPromoCode();
                    // The event is consumed only when the promo code was applied on done.
                    return true;
                }
                return false;
            // Any kind above 6 lands here and is treated as the phone sign-in screen; kind 7, the
            // map SDK's search field, is in EditorActionListenerInternals.kt.
            default:
                SigninPhoneFragment signinPhoneFragment = (SigninPhoneFragment) this.owner;
                if (actionId == 6) {
                    signinPhoneFragment.handlePasswordButton(false);
                    return true;
                }
                return false;
        }
    }
}
