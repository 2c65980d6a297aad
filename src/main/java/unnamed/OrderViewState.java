/*
 * Records each call on OrderDetailsView as a Moxy ViewCommand and forwards it to each attached
 * view, so calls made while no view is attached can be given to a view that attaches later. Every
 * method follows the same sequence. It builds a command holding the call's arguments and hands it
 * to viewCommands.beforeApply so its strategy can queue or replace it. It stops if hasNotView
 * reports no view; otherwise it calls the same method with the same arguments on each entry of
 * views. It ends with viewCommands.afterApply so the strategy can drop commands meant to run once.
 * The views set and the viewCommands queue are inherited from MvpViewState and shared by all
 * methods.
 */
package unnamed;

import moxy.viewstate.MvpViewState;
import moxy.viewstate.ViewCommand;

/**
 * Final class with no fields of its own; each method below overrides OrderDetailsView and works
 * only through the inherited views set and viewCommands queue.
 */
public final class OrderViewState extends MvpViewState
    implements OrderDetailsView
{

    /**
     * Nothing to set up here, because Moxy's MvpViewState creates the command queue and the view
     * set itself.
     */
    public OrderViewState()
    {
    }

    /**
     * The command gets the string AuctionPriceDialog and AddToEndSingleTagStrategy; in Moxy that
     * strategy removes any queued command with the same tag before appending the new one, so
     * repeated calls leave at most one such entry to replay.
     */
    @Override
    public final void showAuctionPriceDialog()
    {
        // The command is created before anything else because beforeApply needs it even when no
        // view is attached.
        ViewCommand viewcommand = new TagCommand(0, "AuctionPriceDialog", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        // beforeApply runs first so the call is recorded whether or not a view is present; moving
        // it after the view check would lose every call made while the screen is detached.
        viewCommands.beforeApply(viewcommand);
        // With no view attached the method returns here, leaving the command wherever its strategy
        // put it for the next view that attaches; afterApply is not reached, so a strategy cannot
        // discard a command that no view has received.
        if (hasNotView())
        {
            return;
        }
        // The loop body is empty: the for-update clause both advances the iterator and calls the
        // method on that view, so each attached view receives the call once, in the set's
        // iteration order.
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showAuctionPriceDialog()) { }
        // afterApply runs only after all views have been called; for Moxy's
        // OneExecutionStateStrategy this is where the command leaves the queue, so it is not
        // replayed on the next attach.
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Uses OneExecutionStateStrategy: called while detached, the command waits and is shown to the
     * next view that attaches; once delivered, afterApply removes it, so a view that attaches
     * again later does not get the error a second time.
     */
    @Override
    public final void showPaymentNeedDestinationAddressError()
    {
        ViewCommand viewcommand = new TagCommand(25, "showPaymentNeedDestinationAddressError", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showPaymentNeedDestinationAddressError()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The flag is captured in a BooleanCommand; how older loading commands are replaced is up to
     * that command's own strategy. Example: setLoading(true) with no view stops after beforeApply,
     * and a view attaching later receives setLoading(true) if the strategy kept the command.
     */
    @Override
    public final void setLoading(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(19, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setLoading(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The long is stored unchanged in a LongCommand and passed as-is to each view; no range check
     * is made, so zero or negative values reach the views.
     */
    @Override
    public final void setTimestamp(long l)
    {
        ViewCommand viewcommand = new LongCommand(l, 3);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setTimestamp(l)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The same auctionorderentity reference is handed to the command and to each view; this method
     * does no null check of its own.
     */
    @Override
    public final void showTariff(AuctionOrderEntity auctionorderentity)
    {
        ViewCommand viewcommand = new AuctionOrderCommand(auctionorderentity, 3);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showTariff(auctionorderentity)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Built like showPickUpAddress with a TgfOrderCommand and the same order argument; the two
     * differ only in the last constructor argument, 3 here and 2 there.
     */
    @Override
    public final void showDestinationAddress(TgfOrder tgforder)
    {
        ViewCommand viewcommand = new TgfOrderCommand(tgforder, 3);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showDestinationAddress(tgforder)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Queued with OneExecutionStateStrategy, so a call made while detached runs on the next attach
     * and is then removed; attaching again afterwards does not repeat it.
     */
    @Override
    public final void showOrderPayment()
    {
        ViewCommand viewcommand = new TagCommand(23, "showOrderPayment", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderPayment()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Takes no arguments, so the command carries only its number, its name string and its strategy
     * class; repeated calls each add a separate one-shot command rather than replacing one
     * another.
     */
    @Override
    public final void showFoundDuplicateOrderWarning()
    {
        ViewCommand viewcommand = new TagCommand(16, "showFoundDuplicateOrderWarning", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showFoundDuplicateOrderWarning()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Same flow as showDestinationAddress with a TgfOrderCommand, but with 2 as the last
     * constructor argument; the order object reaches each view exactly as passed.
     */
    @Override
    public final void showPickUpAddress(TgfOrder tgforder)
    {
        ViewCommand viewcommand = new TgfOrderCommand(tgforder, 2);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showPickUpAddress(tgforder)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot warning: with OneExecutionStateStrategy the command survives a detached period, is
     * delivered once to the first view that attaches, and then afterApply drops it.
     */
    @Override
    public final void showHasActiveOrdersWarning()
    {
        ViewCommand viewcommand = new TagCommand(17, "showHasActiveOrdersWarning", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showHasActiveOrdersWarning()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Each call builds a fresh BooleanCommand even when the flag is unchanged, so
     * setButtonsEnabled(false) twice is forwarded twice to attached views.
     */
    @Override
    public final void setButtonsEnabled(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(14, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setButtonsEnabled(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The refresh flag goes into its own BooleanCommand, separate from setLoading and
     * setLoadingVisible, so the three states are recorded and replayed independently of one
     * another.
     */
    @Override
    public final void setRefreshing(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(24, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setRefreshing(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Passes the string CreateOrderProgress, the same one showCreateOrderProgressDialog uses, with
     * AddToEndSingleTagStrategy; if that string is the command's tag, whichever of the two was
     * called last is the only one left to replay.
     */
    @Override
    public final void showCreateOrderProgress()
    {
        ViewCommand viewcommand = new TagCommand(1, "CreateOrderProgress", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showCreateOrderProgress()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Forwards the visibility flag unchanged; a view that attaches later learns it only from a
     * queued BooleanCommand, as no field here remembers it.
     */
    @Override
    public final void setPaymentVisible(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(25, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setPaymentVisible(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Shares the CreateOrderProgress string and AddToEndSingleTagStrategy with
     * showCreateOrderProgress, so under that strategy a call here can replace a queued call there
     * and the reverse.
     */
    @Override
    public final void showCreateOrderProgressDialog()
    {
        ViewCommand viewcommand = new TagCommand(14, "CreateOrderProgress", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showCreateOrderProgressDialog()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * A no-argument dialog request kept with OneExecutionStateStrategy: shown once, either
     * immediately to attached views or to the next view that attaches.
     */
    @Override
    public final void showFixTariffDescriptionDialog()
    {
        ViewCommand viewcommand = new TagCommand(15, "showFixTariffDescriptionDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showFixTariffDescriptionDialog()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Queued once and removed after delivery, so a call made during a detach still reaches the
     * view without reappearing on later attaches.
     */
    @Override
    public final void showAnotherPassenger()
    {
        ViewCommand viewcommand = new TagCommand(9, "showAnotherPassenger", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showAnotherPassenger()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Example: setNextEnabled(true) followed by setNextEnabled(false) produces two
     * BooleanCommands, both passed through beforeApply in that order, so replay ends on false
     * provided the command strategy keeps the order.
     */
    @Override
    public final void setNextEnabled(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(23, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setNextEnabled(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Uses the string NoPriceForTariffError, also used by showNoPriceForTariffMessage, with
     * AddToEndSingleTagStrategy, so under that strategy the later of the two calls replaces the
     * earlier one in the queue.
     */
    @Override
    public final void showNoPriceForTariffError()
    {
        ViewCommand viewcommand = new TagCommand(2, "NoPriceForTariffError", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showNoPriceForTariffError()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot command: delivered to every attached view in the loop, then dropped in afterApply;
     * called while detached, it waits for the first view to attach.
     */
    @Override
    public final void showAuctionOrders()
    {
        ViewCommand viewcommand = new TagCommand(11, "showAuctionOrders", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showAuctionOrders()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Index and flag are stored together in one IndexBooleanCommand; this method does not
     * range-check the index, so any bound check falls to the command or the views.
     */
    @Override
    public final void setItemChecked(int i, boolean flag)
    {
        ViewCommand viewcommand = new IndexBooleanCommand(i, flag, 1);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setItemChecked(i, flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Same one-shot pattern as showAuctionOrders, with its own name string, so the two calls are
     * queued and removed independently.
     */
    @Override
    public final void showAuctionConditions()
    {
        ViewCommand viewcommand = new TagCommand(10, "showAuctionConditions", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showAuctionConditions()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The quote object and both booleans travel in one OrderStateCommand, so a replay hands the
     * view all three values from the same call rather than values mixed from different calls.
     */
    @Override
    public final void showOrderState(QuoteBase quotebase, boolean flag, boolean flag1)
    {
        ViewCommand viewcommand = new OrderStateCommand(quotebase, flag, flag1);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderState(quotebase, flag, flag1)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Uses ErrorStateCommand, the class hideApiErrors also uses, but with
     * OneExecutionStateStrategy, so unlike hideApiErrors it is kept while no view is attached and
     * runs once on attach.
     */
    @Override
    public final void callToOperator()
    {
        ViewCommand viewcommand = new ErrorStateCommand(28, "callToOperator", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).callToOperator()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Plain forwarding of one flag; no comparison with an earlier value is made, so every call
     * reaches the views and the queue.
     */
    @Override
    public final void setSectionVisible(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(16, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setSectionVisible(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot request with no arguments; the string showOrderMovers is passed along with
     * OneExecutionStateStrategy, and afterApply removes the command once views have received it.
     */
    @Override
    public final void showOrderMovers()
    {
        ViewCommand viewcommand = new TagCommand(21, "showOrderMovers", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderMovers()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The text is stored in a StringCommand; showTitle, showWarning, showInfoMessage,
     * showErrorMessage and showCallMessage use the same class and differ from this one only in the
     * number passed beside the text.
     */
    @Override
    public final void showMessage(String s)
    {
        ViewCommand viewcommand = new StringCommand(s, 25);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showMessage(s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The cancel flag is recorded separately from setButtonsEnabled and setActionsEnabled, so each
     * of those states must be set by its own call.
     */
    @Override
    public final void setCancelEnabled(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(15, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setCancelEnabled(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Forwards the error flag as given; clearing it takes an explicit setHasErrors(false), which
     * is queued and forwarded like any other call.
     */
    @Override
    public final void setHasErrors(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(21, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setHasErrors(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Each call creates a BooleanCommand, even when no view is attached, so the retry state set
     * during a detach is still available to a view that attaches later if the command's strategy
     * keeps it.
     */
    @Override
    public final void setRetryVisible(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(26, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setRetryVisible(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The list is handed to the command and to each view as given; this method does not check it,
     * so an empty or null list is forwarded like any other.
     */
    @Override
    public final void showOrderList(java.util.List list)
    {
        ViewCommand viewcommand = new ListCommand(10, list);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderList(list)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Example: setProgress(2, 5) builds IntPairCommand(2, 5, 0) and calls setProgress(2, 5) on
     * each view; nothing here checks that i stays at or below j or that either is non-negative.
     */
    @Override
    public final void setProgress(int i, int j)
    {
        ViewCommand viewcommand = new IntPairCommand(i, j, 0);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setProgress(i, j)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Shares NoPriceForTariffError and AddToEndSingleTagStrategy with showNoPriceForTariffError,
     * so under that strategy a message shown here can replace a queued error from there, and the
     * reverse.
     */
    @Override
    public final void showNoPriceForTariffMessage()
    {
        ViewCommand viewcommand = new TagCommand(18, "NoPriceForTariffError", moxy.viewstate.strategy.AddToEndSingleTagStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showNoPriceForTariffMessage()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Error text goes through a StringCommand like showMessage; an empty or null string is not
     * filtered here and is forwarded as given.
     */
    @Override
    public final void showErrorMessage(String s)
    {
        ViewCommand viewcommand = new StringCommand(s, 27);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showErrorMessage(s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Kept with OneExecutionStateStrategy: if two calls happen while detached, both stay queued
     * and both run on the next attach before being removed.
     */
    @Override
    public final void showOrderOptions()
    {
        ViewCommand viewcommand = new TagCommand(22, "showOrderOptions", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderOptions()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot command; once attached views have been called, afterApply clears it so the details
     * are not opened again when a view attaches later.
     */
    @Override
    public final void openFastestTariffDetails()
    {
        ViewCommand viewcommand = new TagCommand(3, "openFastestTariffDetails", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).openFastestTariffDetails()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Follows the one-shot pattern; a view attaching after delivery gets nothing, because
     * afterApply has already removed the command.
     */
    @Override
    public final void showOrderDeliveryFragment()
    {
        ViewCommand viewcommand = new TagCommand(20, "showOrderDeliveryFragment", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderDeliveryFragment()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * No arguments are recorded, so the view must work out the date itself each time this call
     * reaches it.
     */
    @Override
    public final void showOrderDate()
    {
        ViewCommand viewcommand = new TagCommand(19, "showOrderDate", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderDate()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * SkipStrategy in Moxy does not put the command in the queue, so with no view attached this
     * call has no effect and is never replayed; attached views receive it directly through the
     * loop.
     */
    @Override
    public final void hideApiErrors()
    {
        ViewCommand viewcommand = new ErrorStateCommand(29, "hideApiErrors", moxy.viewstate.strategy.SkipStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).hideApiErrors()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot command; called while detached, the screen request waits for the next attach and is
     * then dropped, so it is not repeated on later attaches.
     */
    @Override
    public final void openSelectDestinationAddressScreen()
    {
        ViewCommand viewcommand = new TagCommand(5, "openSelectDestinationAddressScreen", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).openSelectDestinationAddressScreen()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Mirrors openSelectDestinationAddressScreen with its own string, so the two requests are
     * queued and removed independently of each other.
     */
    @Override
    public final void openSelectPickUpAddressScreen()
    {
        ViewCommand viewcommand = new TagCommand(6, "openSelectPickUpAddressScreen", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).openSelectPickUpAddressScreen()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * IntStringCommand takes the string first and the index second, the reverse of this method's
     * parameters. Example: showItemMessage(3, "x") builds IntStringCommand("x", 3, 1) and then
     * calls showItemMessage(3, "x") on each view.
     */
    @Override
    public final void showItemMessage(int i, String s)
    {
        ViewCommand viewcommand = new IntStringCommand(s, i, 1);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showItemMessage(i, s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The tariff and the set go into one OrdersCommand so they are replayed together; an empty set
     * is not skipped and still reaches each view.
     */
    @Override
    public final void updateOrders(Tariff tariff, java.util.Set set)
    {
        ViewCommand viewcommand = new OrdersCommand(tariff, set, 1);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).updateOrders(tariff, set)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * StringBooleanCommand takes the text, then a number, then the flag, so the boolean is its
     * third argument though it is the second parameter here.
     */
    @Override
    public final void showToast(String s, boolean flag)
    {
        ViewCommand viewcommand = new StringBooleanCommand(s, 0, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showToast(s, flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot command with no arguments; each call adds its own entry, removed only after
     * delivery through afterApply.
     */
    @Override
    public final void showOrderTariff()
    {
        ViewCommand viewcommand = new TagCommand(24, "showOrderTariff", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showOrderTariff()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The delivery flag is forwarded unchanged and recorded as a BooleanCommand, independently of
     * setCanPay and setPaymentVisible.
     */
    @Override
    public final void setDeliveryEnabled(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(17, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setDeliveryEnabled(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Queued with OneExecutionStateStrategy, so a request made while detached still runs once on
     * the next attach and is then removed.
     */
    @Override
    public final void openPaymentsScreen()
    {
        ViewCommand viewcommand = new TagCommand(4, "openPaymentsScreen", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).openPaymentsScreen()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The string given to the command differs from this method's name; the loop still calls
     * showBusinessCardSecretCodeMaxAttempts on each view.
     */
    @Override
    public final void showBusinessCardSecretCodeMaxAttempts()
    {
        ViewCommand viewcommand = new TagCommand(12, "showBusinessCardEnterSecretCodeWordMaxAttempt", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showBusinessCardSecretCodeMaxAttempts()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot error call; the views receive it once and afterApply removes it, so attaching again
     * later does not repeat the error.
     */
    @Override
    public final void showAccountBlockedError()
    {
        ViewCommand viewcommand = new TagCommand(7, "showAccountBlockedError", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showAccountBlockedError()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Records and forwards the flag; nothing here ties it to setPaymentVisible, so each must be
     * set by its own call.
     */
    @Override
    public final void setCanPay(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(22, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setCanPay(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * A separate BooleanCommand from setLoading, so setting one flag leaves the other's queued
     * value untouched.
     */
    @Override
    public final void setLoadingVisible(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(13, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setLoadingVisible(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Text is forwarded as given through a StringCommand; empty strings are not skipped.
     */
    @Override
    public final void showInfoMessage(String s)
    {
        ViewCommand viewcommand = new StringCommand(s, 26);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showInfoMessage(s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Same StringCommand flow as showMessage with its own number; the text reaches each attached
     * view unchanged.
     */
    @Override
    public final void showCallMessage(String s)
    {
        ViewCommand viewcommand = new StringCommand(s, 28);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showCallMessage(s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Both strings keep their order from the call into TwoStringCommand and into each view, so s
     * stays first in both places; showDialogWithHint uses the same class with a different last
     * argument.
     */
    @Override
    public final void showDialogWithTitle(String s, String s1)
    {
        ViewCommand viewcommand = new TwoStringCommand(s, s1, 3);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showDialogWithTitle(s, s1)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The authorization flag is only recorded and forwarded; nothing in this class reads it back.
     */
    @Override
    public final void setAuthorized(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(18, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setAuthorized(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot dialog request: with no view attached it waits in the queue and is shown once to
     * the next view, then removed by afterApply.
     */
    @Override
    public final void showRateAppDialog()
    {
        ViewCommand viewcommand = new TagCommand(26, "showRateAppDialog", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showRateAppDialog()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * The title goes through a StringCommand; each call forwards its own string, with nothing here
     * comparing it to the previous title.
     */
    @Override
    public final void showTitle(String s)
    {
        ViewCommand viewcommand = new StringCommand(s, 24);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showTitle(s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot confirmation request with no arguments, queued while detached and removed after its
     * first delivery.
     */
    @Override
    public final void showBusinessCardZalogConfirmation()
    {
        ViewCommand viewcommand = new TagCommand(13, "showBusinessCardZalogConfirmation", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showBusinessCardZalogConfirmation()) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Warning text is forwarded as given through a StringCommand; null or empty strings are passed
     * on unchanged.
     */
    @Override
    public final void showWarning(String s)
    {
        ViewCommand viewcommand = new StringCommand(s, 23);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showWarning(s)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Each call is recorded as its own BooleanCommand and forwarded to each view; the flag is not
     * combined with setButtonsEnabled or setCancelEnabled.
     */
    @Override
    public final void setActionsEnabled(boolean flag)
    {
        ViewCommand viewcommand = new BooleanCommand(20, flag);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).setActionsEnabled(flag)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * Built like showDialogWithTitle, passing 2 instead of 3 as the last argument; s and s1 reach
     * the views in the order given.
     */
    @Override
    public final void showDialogWithHint(String s, String s1)
    {
        ViewCommand viewcommand = new TwoStringCommand(s, s1, 2);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showDialogWithHint(s, s1)) { }
        viewCommands.afterApply(viewcommand);
    }

    /**
     * One-shot error request, queued with OneExecutionStateStrategy separately from
     * showAccountBlockedError, so each is delivered and removed on its own.
     */
    @Override
    public final void showAccountPartialBlockedError()
    {
        ViewCommand viewcommand = new TagCommand(8, "showAccountPartialBlockedError", moxy.viewstate.strategy.OneExecutionStateStrategy.class);
        viewCommands.beforeApply(viewcommand);
        if (hasNotView())
        {
            return;
        }
        for (java.util.Iterator iterator = views.iterator(); iterator.hasNext(); ((OrderDetailsView)iterator.next()).showAccountPartialBlockedError()) { }
        viewCommands.afterApply(viewcommand);
    }
}
