package unnamed;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter;

/**
 * A Function0 whose behaviour is chosen by kind. Kind 0 turns the sign-in view state on and kind 1
 * turns it off; the library kinds merged into it are in DeferredActionInternals.
 */
public final class DeferredAction implements Function0 {

    public final int kind;
    public final Object target;
    public final boolean flag;
    public final Object argument;
    public final int intArg;

    public DeferredAction(boolean enabled, SigninPasswordPresenter presenter, int i) {
        this.kind = i;
        this.flag = enabled;
        this.target = presenter;
        this.argument = null;
        this.intArg = 0;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                SigninPasswordPresenter presenter = (SigninPasswordPresenter) this.target;
                // flag chooses which view property is toggled: loading when true, the secondary
                // control's enabled state when false.
                if (this.flag) {
                    ((SendCodeView) presenter.getViewState()).setLoading(true);
                } else {
                    ((SendCodeView) presenter.getViewState()).setResendButtonLoading(true);
                }
                return Unit.INSTANCE;
            case 1:
                SigninPasswordPresenter presenter2 = (SigninPasswordPresenter) this.target;
                if (this.flag) {
                    ((SendCodeView) presenter2.getViewState()).setLoading(false);
                } else {
                    ((SendCodeView) presenter2.getViewState()).setResendButtonLoading(false);
                }
                return Unit.INSTANCE;
            default:
                // The library kinds (DeferredActionInternals) are not built here.
                return Unit.INSTANCE;
        }
    }
}
