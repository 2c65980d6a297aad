/*
 * A zero-argument callback bound to the promo-code settings fragment. Kind 0 opens the keyboard on
 * the binding's paymentValidator field, and any other kind applies the promo code; both return
 * Unit.INSTANCE.
 */
package unnamed;

import com.google.android.material.textfield.TextInputEditText;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.cydera.ui.screens.payment.settings.PaymentSettingsPromoFragment;

public final class PromoCodeAction implements Function0 {
    public final int kind;
    public final PaymentSettingsPromoFragment fragment;

    public PromoCodeAction(PaymentSettingsPromoFragment fragment, int kind) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                PaymentItemBinding binding = this.fragment.getBinding();
                // A null binding skips the keyboard step without error.
                if (binding != null) {
                    AndroidUtils.showKeyboard((TextInputEditText) binding.paymentValidator);
                }
                return Unit.INSTANCE;
            default:
                this.fragment.applyPromoCode();
                return Unit.INSTANCE;
        }
    }
}
