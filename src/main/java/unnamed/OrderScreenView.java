package unnamed;

import java.util.List;
import java.util.Set;

import moxy.MvpView;

/**
 * Moxy view contract for the order screen. A view state can queue each of these calls and replay
 * it to a view that attaches later, so implementations should accept the same call more than once.
 */
public interface OrderScreenView
extends MvpView {
    /** The driver's passport data, in its own dialog. */
    public void showCart(PassportData passportData);

    /** The same dialog, as the order details' passport load (OrderActionsCoroutine) calls it. */
    default public void showDetails(PassportData passportData) {
        showCart(passportData);
    }

    public void setOrderId(long orderId);

    public void setDeadline(long timestamp);

    public void showSnackbar(AccelerationPaymentOffer address);

    /** Opens the rating of the order (RATE_ORDER). */
    public void setOrderStatus(long orderId, int cityId, boolean rated);

    /** Opens the tips for the order (SET_TIPS). */
    public void showOrder(long orderId, int cityId, PaymentType paymentType, int details, boolean completed);

    /** Back to the main screen with the order prepared there (repeat, back trip, new order). */
    public void showEmptyState();

    /** The route has fewer than two filled addresses, so it is edited before it is saved. */
    public void showAddressEditor();

    public void showCancelOrder(TgfOrder order);

    public void callToOperator();

    public void showForgottenItems(long orderId);

    public void showAddressAt(TgfOrder order, int selectedIndex);

    public void showAddressDetails(TgfOrder order, List actions, List menuActions, List editableFields, boolean showDriver, boolean sttAvailable);

    /** Hides the driver block: no driver info is loaded for this order. */
    public void hideProgress();

    public void close();

    /** Opens the boost sheet of the order. */
    public void showTimeSlot(int cityId, int total, int acceleration, int discount, int details, long orderId, PaymentType paymentType);

    public void showStatusText(OrderState state, String text);

    /** showAddressAt under the name EtaUpdateLambda uses: its second value is the driver's ETA in minutes. */
    default public void showEta(TgfOrder order, int minutes) {
        showAddressAt(order, minutes);
    }

    /** Shows the boost block with the accelerated amount (0 when none is applied). */
    public void setItemState(int amount, int cityId, boolean canNotify);

    /** Hides the boost block. */
    public void hideError();

    /**
     * Disables the order's views while an edit is sent; false enables them again.
     */
    public void disableOrderViews(boolean disabled);

    public void setItemCount(int count, int cityId);

    public void showConfirm(String title, String message);

    /** The movers count conflicts with the tariff: the change is offered to the user. */
    public void updateItemAt(int movers, OrderChanges change);

    /** The truck count conflicts with the tariff: the change is offered to the user. */
    public void setSlot(int truckCount, OrderChanges change);

    public void showPromo(OrderEditMode mode, int tariffId, int value, Set conflictOptionIds);

    /** The tariff asks for one of its required options, none of which the order has. */
    public void showContextMenu(Tariff tariff, Set requiredOptionIds, Set selectedOptionIds);

    public void showHint(String text);

    /** Shares the route link of the order. */
    public void showLink(String link);

    public void showToast(String message);

    /** Opens the receipt of the order. */
    public void showTitle(String url);

    public void showPaymentMethod(PaymentEditData data);

    public void showItems(List items);

    public void setTopActions(VehicleType vehicleType, List items);
}
