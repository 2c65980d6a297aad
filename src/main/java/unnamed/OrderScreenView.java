package unnamed;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

import moxy.MvpView;

/**
 * Moxy view contract for the order screen. A view state can queue each of these calls and replay
 * it to a view that attaches later, so implementations should accept the same call more than once.
 */
public interface OrderScreenView
extends MvpView {
    public void showPassportData(PassportData passportData);

    public void showTimestamp(long timestamp);

    public void showAddressPicker();

    public void hideKeyboard();

    public void showCommentEditor();

    /**
     * showProgress/hideProgress, showLoading/hideLoading and setProgressVisible are separate entry
     * points. An implementation must keep each pair consistent on its own.
     */
    public void showProgress();

    public void showOrder(TgfOrder order);

    /**
     * updateOptionItem and insertOptionItem both take a list position. Insert shifts the later
     * items, update replaces one in place.
     */
    public void updateOptionItem(int position, OptionItem item);

    public void updateCounter(int first, int second, boolean enabled);

    public void showOrderOptions(OrderOptions options);

    public void setSelectedPosition(int position);

    /**
     * The start and end bounds are passed as given. This contract does not order or check them.
     */
    public void updateRange(int start, int end);

    public void showDriverHelp(int first, int second, DriverHelpType helpType, int third, boolean enabled);

    public void showComment(String comment);

    public void showPayment(long amount, int first, PaymentType paymentType, int second, boolean enabled);

    public void showPrice(long amount, int value, boolean enabled);

    public void showOrderDetails(TgfOrder order, List firstList, List secondList, List thirdList, boolean firstFlag, boolean secondFlag);

    public void openPaymentSettings();

    public void showAddress(Address address);

    public void showOrderId(long orderId);

    public void insertOptionItem(int position, OptionItem item);

    public void showPhoneInput();

    public void showPhone(String phone);

    public void hideProgress();

    public void openOrder(TgfOrder order);

    public void showTariff(TariffInfo tariff, Set firstSet, Set secondSet);

    public void showLoading();

    public void openSupport();

    public void showVehicleClass(VehicleClass vehicleClass, int first, int second, Set items);

    public void showOrderState(OrderState orderState, String message);

    public void close();

    public void showMessage(String message);

    public void showOrderCreated();

    public void showTariffs();

    public void setProgressVisible(boolean visible);

    public void hideTariffs();

    public void hideLoading();

    public void showRouteEditor();

    public void showItems(List items);

    public void showEmptyState();

    public void showDialog(String title, String message);

    public void openChat();

    public void showPaymentSummary(int first, int second, int third, int fourth, int fifth, long amount, PaymentType paymentType);

    public void showOptions();

    public void hideOptions();

    public void showDatePicker(int first, int second, Calendar calendar, GeoPoint2 geoPoint);

    public void showTimer(int value, long time);

    public void showError(String message);

    public void showVehicleType(VehicleType vehicleType, List items);

    public void showContent();

    public void resetForm();

    public void showErrorMessage();

    public void showDriverProfile(long id, int value, DriverProfile driverProfile, boolean firstFlag, boolean secondFlag);

    public void showSelection(int first, int second, Set firstSet, Set secondSet);

    public void showNotice(String title, String message);

    public void updateOrder(TgfOrder order, int value);
}
