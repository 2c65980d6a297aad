package unnamed;

import android.database.SQLException;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import ru.seltetia.cydera.ui.screens.auth.SigninPasswordPresenter;

/**
 * A Function0 whose behaviour is chosen by kind. Kind 0 turns the sign-in view state on and kind 1
 * turns it off; any other kind reports a connection-pool acquire timeout.
 */
public final class DeferredAction implements Function0 {
    public final int kind;
    public final Object target;
    public final boolean flag;

    public DeferredAction(boolean enabled, SigninPasswordPresenter presenter, int i) {
        this.kind = i;
        this.flag = enabled;
        this.target = presenter;
    }

    public DeferredAction(ConnectionPool pool, boolean forReader) {
        this.kind = 2;
        this.target = pool;
        this.flag = forReader;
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
                    ((SendCodeView) presenter.getViewState()).setSecondaryEnabled(true);
                }
                return Unit.INSTANCE;
            case 1:
                SigninPasswordPresenter presenter2 = (SigninPasswordPresenter) this.target;
                if (this.flag) {
                    ((SendCodeView) presenter2.getViewState()).setLoading(false);
                } else {
                    ((SendCodeView) presenter2.getViewState()).setSecondaryEnabled(false);
                }
                return Unit.INSTANCE;
            default:
                ConnectionPool pool = (ConnectionPool) this.target;
                // flag only names the pool in the message; both pool states are always dumped.
                String str = this.flag ? "reader" : "writer";
                StringBuilder sb = new StringBuilder();
                sb.append("Timed out attempting to acquire a " + str + " connection.");
                sb.append("\n\nWriter pool:\n");
                pool.writers.dumpState(sb);
                sb.append("Reader pool:");
                sb.append('\n');
                pool.readers.dumpState(sb);
                String sb2 = sb.toString();
                // An SQLException raised in this block is printed and swallowed, so invoke then
                // returns Unit instead of propagating it.
                try {
                    SqliteErrors.throwError(5, sb2);
                    throw null;
                } catch (SQLException e) {
                    e.printStackTrace();
                    return Unit.INSTANCE;
                }
        }
    }
}
