/*
 * Moxy view command carrying one String; apply casts the view to the interface its kind belongs to
 * and calls that method with value, and tagFor names the command after the same method.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;

/**
 * Moxy view command for a String setter, named by kind: RadarViewState (0 to 2),
 * SitePromotionsViewState (5), BlackListViewState (6), OrderOptionsViewState (8). The kinds of
 * OrderViewState2 (3) and AuthViewState (4) are not handled: those states are older copies.
 */
public final class StringViewCommand extends ViewCommand {
    public final String value;
    public final int kind;

    public StringViewCommand(final String value, final int kind) {
        super(tagFor(kind), AddToEndSingleStrategy.class);
        this.value = value;
        this.kind = kind;
    }

    /**
     * Kinds 5 and 8 both map to showMessage because each calls a method of that name on a
     * different view; other kinds, 3 and 4 among them, get the class name plus the kind, e.g.
     * StringViewCommand3.
     */
    private static String tagFor(int kind) {
        switch (kind) {
            case 0: return "showError";
            case 1: return "showErrorDialog";
            case 2: return "showFirstLoadingInfo";
            case 6: return "showErrorMessage";
            case 5:
            case 8: return "showMessage";
            default: return "StringViewCommand" + kind;
        }
    }

    @Override
    public final void apply(MvpView mvpView) {
        // Each cast relies on the view matching the kind, so a mismatched view throws
        // ClassCastException; a kind outside these cases throws UnsupportedOperationException.
        switch (kind) {
            case 0: ((RadarScreenView) mvpView).showError(value); break;
            case 1: ((RadarScreenView) mvpView).showErrorDialog(value); break;
            case 2: ((RadarScreenView) mvpView).showFirstLoadingInfo(value); break;
            case 5: ((ListMvpView) mvpView).showMessage(value); break;
            case 6: ((BlackListView) mvpView).showErrorMessage(value); break;
            case 8: ((OrderOptionsView) mvpView).showMessage(value); break;
            default: throw new UnsupportedOperationException("StringViewCommand kind " + kind);
        }
    }
}
