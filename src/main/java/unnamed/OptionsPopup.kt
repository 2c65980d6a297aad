/*
 * Shows a popup window over an activity that lists items through a PromoCodesAdapter, with a
 * header, footer and message box inflated from popup_tariffs_list. The init block takes the
 * interactors and settings from the app component before the adapter needs them, then sizes the
 * window and wires the click and scroll handlers. updateHeight later shrinks the window to fit
 * above the keyboard and stores that height, which the next popup on a small screen starts from.
 */
package unnamed

import ru.seltetia.cydera.R
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.widget.PopupWindow
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.MainScope
import ru.seltetia.cydera.ui.view.MMessageBox

class OptionsPopup(val activity: FragmentActivity) {
    val scope = MainScope()
    val popup = PopupWindow(activity)
    val items = arrayListOf<Any>()
    /**
     * Both values stay 0 until they are set from outside, and updateHeight does nothing while
     * either one is 0.
     */
    var keyboardHeight = 0
    var maxHeight = 0
    val isLargeScreen = ScreenInfo.isLargeScreen()
    /**
     * Set from the y value of the screen size.
     */
    val screenWidth: Int
    var savedX = 0
    var savedY = 0

    lateinit var preparingOrderInteractor: PreparingOrderInteractor
    lateinit var promoInteractor: PromoInteractor
    lateinit var tariffsInteractor: TariffManager
    lateinit var optionsInteractor: OptionsInteractor
    lateinit var appPrefs: AppSettings

    val header: View
    val footer: View
    val messageBox: MMessageBox
    val adapter: PromoCodesAdapter
    val recyclerView: RecyclerView

    var callback: ((PromoCodeEntity) -> Unit)? = null

    init {
        screenWidth = DensityUtils.getScreenSize(activity).y
        val appComponent = ComponentHolder.getAppComponent()
        // Each provider result is cast, so a provider of another type throws here and the popup is
        // never built.
        preparingOrderInteractor = appComponent.preparingOrderInteractorProvider.get() as PreparingOrderInteractor
        promoInteractor = appComponent.promoInteractorProvider.get() as PromoInteractor
        tariffsInteractor = appComponent.tariffsInteractorProvider.get() as TariffManager
        optionsInteractor = appComponent.optionsInteractorProvider.get() as OptionsInteractor
        appPrefs = appComponent.appPrefsProvider.get() as AppSettings

        popup.contentView = LayoutInflater.from(activity).inflate(R.layout.popup_tariffs_list, null)
        // With clipping off, the window may be placed partly outside the screen bounds.
        popup.isClippingEnabled = false
        popup.width = activity.resources.getDimensionPixelSize(tgf.core.R.dimen.dimen400dp)

        // 2 is PopupWindow.INPUT_METHOD_NOT_NEEDED
        popup.inputMethodMode = 2
        val savedHeight = appPrefs.tariffPopupHeight
        // Large screens always use the fixed 630dp dimension, and so does any screen whose saved
        // height is not above 0.
        if (savedHeight > 0 && !isLargeScreen) {
            popup.height = savedHeight
        } else {
            popup.height = activity.resources.getDimensionPixelSize(tgf.core.R.dimen.dimen630dp)
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // Any error here is ignored, and the window keeps its default layout.
                WindowCompatHelper.setLaidOutInScreen(popup)
            } catch (ignore: Throwable) {}
        }


        // A ColorDrawable with no colour gives the popup a transparent background.
        popup.setBackgroundDrawable(ColorDrawable())
        popup.animationStyle = tgf.core.R.style.TgfPopupOptionsAppear

        header = popup.contentView.findViewById(R.id.layoutHeader)

        footer = popup.contentView.findViewById(R.id.layoutFooter)
        messageBox = popup.contentView.findViewById(R.id.messageBox)
        messageBox.onActionClickListener = DialogClickHandler(this, 0)

        adapter = PromoCodesAdapter(
            activity,
            preparingOrderInteractor,
            tariffsInteractor,
            optionsInteractor,
            DialogClickHandler(this, 1)
        )
        recyclerView = popup.contentView.findViewById(R.id.itemsListView)
        recyclerView.layoutManager = LinearLayoutManager(activity)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(RecyclerScrollListener(this, 4))
    }

    fun updateHeight() {
        try {
            if (popup.isShowing && !isLargeScreen && keyboardHeight > 0 && maxHeight > 0 && popup.isShowing) {
                // Example: maxHeight 2000 and keyboard 800 leave 1200. A 1400 popup shrinks to
                // 1200, the width of -1 leaves the width unchanged, and 1200 is saved. The popup
                // never grows here.
                val maxFreeHeight = maxHeight - keyboardHeight
                if (popup.height > maxFreeHeight) {
                    popup.update(-1, maxFreeHeight)

                    appPrefs.tariffPopupHeight = maxFreeHeight
                }
            }
        } catch (ignore: Throwable) {
        }
    }

}
