/*
 * Defers one of three view calls, each taking two ints and a flag. kind chooses the command name
 * and strategy at construction and the target call in apply. Kind 0 goes to
 * OrderScreenView.setItemState, and kind 1 goes to BankCardView.setProgressState with the
 * add-to-end-single strategy. Every kind other than 1, including 0, uses the tag strategy.
 */
package unnamed;

import moxy.MvpView;
import moxy.viewstate.ViewCommand;
import moxy.viewstate.strategy.AddToEndSingleStrategy;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;

public final class RangeViewCommand extends ViewCommand {

    public final int rangeStart, rangeEnd;
    public final boolean flag;
    public final int kind;

    public RangeViewCommand(int start, int end, int kind, boolean flag) {
        // Name choice: kind 1 gives set_split_cost_range_data, kind 2 gives RadarView_boost_order,
        // and any other kind, including 0, gives OrderDetailsView_boost_order.
        super((kind == 1 ? "set_split_cost_range_data" : kind == 2 ? "RadarView_boost_order" : "OrderDetailsView_boost_order"),
                (kind == 1 ? AddToEndSingleStrategy.class : AddToEndSingleTagStrategy.class));
        this.kind = kind;
        this.rangeStart = start;
        this.rangeEnd = end;
        this.flag = flag;
    }

    @Override
    @SuppressWarnings("UnnecessaryLocalVariable")
    public final void apply(final MvpView view) {
        switch (this.kind) {
            case 0: {
                final OrderScreenView orderScreenView = (OrderScreenView) view;
                final int end = this.rangeEnd;
                final boolean flag = this.flag;
                // Every branch passes start, end and flag in the same order in which they were
                // stored.
                orderScreenView.setItemState(rangeStart, end, flag);
                break;
            }
            case 1: {
                final BankCardView bankCardView = (BankCardView) view;
                final int end = this.rangeEnd;
                final boolean flag = this.flag;
                bankCardView.setProgressState(rangeStart, end, flag);
                break;
            }
            // Kind 2 lands here and calls RadarScreenView.setViewModeFlags.
            default: {
                final RadarScreenView mapView = (RadarScreenView) view;
                final int end = this.rangeEnd;
                final boolean flag = this.flag;
                mapView.setViewModeFlags(rangeStart, end, flag);
                break;
            }
        }
    }
}
