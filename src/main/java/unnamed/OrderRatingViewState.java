/*
 * Moxy view state for the order rating screen. Each method wraps its call in a command, queues it
 * through viewCommands, forwards it to every attached view, and then lets the command's strategy
 * settle the queue, so a view that attaches later gets the queued calls replayed. Calls sharing a
 * tag under AddToEndSingleTagStrategy keep only the latest one per tag. One-execution calls are
 * dropped once delivered. Every method keeps the same order: beforeApply, view check, loop,
 * afterApply.
 */
package unnamed;

import java.util.Iterator;
import java.util.List;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.strategy.AddToEndSingleTagStrategy;
import moxy.viewstate.strategy.OneExecutionStateStrategy;

public final class OrderRatingViewState extends MvpViewState implements OrderRatingView {

    @Override
    public final void showSendingProgress() {
        // Shares the sending-progress tag with hideSendingProgress, so only whichever of the two
        // ran last stays queued for replay.
        SingleTagCommand command = new SingleTagCommand(1, "OrderRatingView_sending_progress", AddToEndSingleTagStrategy.class);
        // The command is queued before views are checked, so the call survives while no view is
        // attached and reaches the next one that attaches.
        viewCommands.beforeApply(command);
        // With no view attached the method stops here. The command stays queued and afterApply is
        // skipped, so even a one-execution command is kept until a view receives it.
        if (hasNotView()) {
            return;
        }
        // Each attached view gets the call directly; replaying the queue happens only when a view
        // attaches.
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.showSendingProgress();
        }
        // afterApply lets the strategy adjust the queue after delivery; OneExecutionStateStrategy
        // removes the command at this point.
        viewCommands.afterApply(command);
    }

    @Override
    public final void setQuestionsVisibility() {
        // setQuestionsVisibility and hideQuestions share one tag. For example, calling
        // setQuestionsVisibility and then hideQuestions leaves only hideQuestions to replay.
        SingleTagCommand command = new SingleTagCommand(0, "OrderRatingView_questions_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.setQuestionsVisibility();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showMessageBox() {
        // Shares the message-box tag with hideMessageBox, so a reattached view sees only the later
        // of the two.
        SingleTagCommand command = new SingleTagCommand(4, "OrderRatingView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.showMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void enableOkButton() {
        // enableOkButton, showOkButton and hideOkButton all use the OrderRatingView_okk_btn tag.
        // Under AddToEndSingleTagStrategy a new command drops the queued one with that tag, so
        // enableOkButton followed by hideOkButton replays only hideOkButton to a newly attached
        // view.
        SingleTagCommand command = new SingleTagCommand(6, "OrderRatingView_okk_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.enableOkButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showOkButton() {
        // Built with StrategyViewCommand instead of SingleTagCommand, but with the same tag and
        // strategy, so it still replaces the other queued OK-button commands.
        StrategyViewCommand command = new StrategyViewCommand(29, "OrderRatingView_okk_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.showOkButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideOkButton() {
        SingleTagCommand command = new SingleTagCommand(5, "OrderRatingView_okk_btn", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.hideOkButton();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showLoadingProgress() {
        // Pairs with hideLoadingProgress through the loading-progress tag; only the last of the
        // pair stays queued.
        SingleTagCommand command = new SingleTagCommand(3, "OrderRatingView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.showLoadingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideLoadingProgress() {
        // Uses a different command class from showLoadingProgress but the same tag and strategy,
        // so the two still replace each other.
        StrategyViewCommand command = new StrategyViewCommand(27, "OrderRatingView_loading_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.hideLoadingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setOrderRating(int rating, long orderId) {
        // No tag or strategy is passed here. Views get rating and orderId directly, and the
        // command is built from the same two values for replay.
        RatingUpdateCommand command = new RatingUpdateCommand(rating, orderId, 1);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.setOrderRating(rating, orderId);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideSendingProgress() {
        SingleTagCommand command = new SingleTagCommand(8, "OrderRatingView_sending_progress", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.hideSendingProgress();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void callToAction() {
        // Uses OneExecutionStateStrategy. The command waits in the queue until a view receives it
        // and is then removed in afterApply, so a later attach does not repeat the action.
        StrategyViewCommand command = new StrategyViewCommand(26, "call_to_okk", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.callToAction();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setRating(float rating) {
        // Views get the float rating directly, and the command is built with the same value.
        RatingBarSetCommand command = new RatingBarSetCommand(rating, 0);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.setRating(rating);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void setRatingResult(boolean success, Long orderId, float rating) {
        // orderId is a boxed Long and goes to the views and the command exactly as given, null
        // included.
        OrderRatingStateCommand command = new OrderRatingStateCommand(success, orderId, rating);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.setRatingResult(success, orderId, rating);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void enableRatingBar(boolean enabled) {
        // Views get the enabled flag directly, and the command receives the same flag for replay.
        RatingBarStateCommand command = new RatingBarStateCommand(8, enabled);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.enableRatingBar(enabled);
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideMessageBox() {
        StrategyViewCommand command = new StrategyViewCommand(28, "OrderRatingView_message_box", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.hideMessageBox();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showChoiceRatingError() {
        // The show_choise_rating_error command is one-execution, so each call shows the error once
        // and a reattached view does not get it again.
        SingleTagCommand command = new SingleTagCommand(2, "show_choise_rating_error", OneExecutionStateStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.showChoiceRatingError();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void hideQuestions() {
        SingleTagCommand command = new SingleTagCommand(7, "OrderRatingView_questions_visibility", AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.hideQuestions();
        }
        viewCommands.afterApply(command);
    }

    @Override
    public final void showQuestions(List questions) {
        // Views receive the caller's list reference directly, and the same reference is handed to
        // the command.
        ListCommand command = new ListCommand(21, questions);
        viewCommands.beforeApply(command);
        if (hasNotView()) {
            return;
        }
        for (Iterator iterator = views.iterator(); iterator.hasNext();) {
            OrderRatingView view = (OrderRatingView) iterator.next();
            view.showQuestions(questions);
        }
        viewCommands.afterApply(command);
    }
}
