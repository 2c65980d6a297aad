/*
 * Handles clicks on a driver card, and kind chooses the path: 0 opens a details dialog for
 * cardView.driverInfo, and any other value treats the click as one on a row of the card's actions
 * list. The details dialog and both picker sheets are created on first use, stored on cardView and
 * reused by later clicks, so their views are filled in again on each click. Action rows are told
 * apart by the ordinal of their ActionType, which leads to a two-item picker, a primary action
 * through cardView.listener, a contact menu built from driver state and city settings, or
 * openContact.
 */
package unnamed

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import java.util.Arrays
import kotlin.NoWhenBranchMatchedException
import ru.seltetia.cydera.ui.view.main.DriverCardView

class DriverCardClickListener(
    @JvmField val cardView: DriverCardView,
    @JvmField val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (kind) {
            0 -> {
                // With no driverInfo the click does nothing.
                val driver = cardView.driverInfo
                if (driver != null) {
                    val hobby = driver.hobby
                    // The dialog is built once from the card's context; if that context is null
                    // nothing is shown, and the next click tries again.
                    if (cardView.pendingAction == null) {
                        val ctx = cardView.getContext()
                        if (ctx != null) {
                            cardView.pendingAction = DriverDetailsDialog(ctx)
                        }
                    }
                    val pending = cardView.pendingAction
                    if (pending != null) {
                        val photoPointLayout: View? = pending.photoPointLayout as View?
                        val photoShadow: View? = pending.photoShadow as View?
                        val hobbyView: TextView? = pending.hobbyView as TextView?
                        // The details dialog is shown, and its views are filled in below.
                        pending.task.show()
                        val photoView: ImageView? = pending.photoView as ImageView?
                        if (photoView != null) {
                            val interactor: DriversInteractor = pending.driversInteractor
                            // The avatar URL comes from the interactor for the driver id, with 600
                            // as the first argument; a null URL falls back to the same drawable
                            // used as the placeholder.
                            val avatarUrl = interactor.driverAvatar(600, driver.id)
                            if (avatarUrl != null) {
                                // Glide loads the URL as a bitmap through DriverAvatarTransform
                                // and shows the placeholder until the bitmap arrives.
                                com.bumptech.glide.Glide.with(photoView)
                                    .asBitmap()
                                    .load(DriverAvatarTransform(avatarUrl))
                                    .placeholder(2131231255)
                                    .into(photoView)
                            } else {
                                photoView.setImageResource(2131231255)
                            }
                        }
                        val initials: TextView? = pending.initialsView as TextView?
                        if (initials != null) {
                            // Initials come from a lazy value, which is computed on first access
                            // and then kept.
                            initials.setText(driver.lazyInitials.value as String)
                        }
                        val ratingView: TextView? = pending.ratingView as TextView?
                        if (ratingView != null) {
                            // The rating is shown with one decimal in the locale of the dialog's
                            // host context, e.g. 4.75 becomes "4.8", or "4,8" where the locale
                            // uses a decimal comma.
                            val ratingText = String.format(
                                LocaleManager.getLocale(pending.hostContext),
                                "%.01f",
                                *Arrays.copyOf(arrayOf<Any>(driver.rating), 1)
                            )
                            ratingView.setText(ratingText)
                        }
                        // An empty hobby hides the shadow, the point layout and the hobby text
                        // together. The old hobby text is left in place while it is hidden.
                        if (hobby.length > 0) {
                            if (photoShadow != null) {
                                photoShadow.setVisibility(View.VISIBLE)
                            }
                            if (photoPointLayout != null) {
                                photoPointLayout.setVisibility(View.VISIBLE)
                            }
                            if (hobbyView != null) {
                                hobbyView.setVisibility(View.VISIBLE)
                            }
                            if (hobbyView != null) {
                                hobbyView.setText(hobby)
                            }
                        } else {
                            if (photoShadow != null) {
                                photoShadow.setVisibility(View.GONE)
                            }
                            if (photoPointLayout != null) {
                                photoPointLayout.setVisibility(View.GONE)
                            }
                            if (hobbyView != null) {
                                hobbyView.setVisibility(View.GONE)
                            }
                        }
                    }
                }
            }
            else -> {
                // Action rows require a non-null clicked view, because its adapter position
                // selects the item.
                val clickedView = v!!
                val actionsList = cardView.binding.actions
                val clickPoint = actionsList.getChildAdapterPosition(clickedView)
                // getChildAdapterPosition returns a negative value for a view without a bound
                // position, and such clicks are ignored; a position past the end of items gives
                // null from getOrNull and is ignored too.
                if (clickPoint >= 0) {
                    val action = (cardView.adapter.items as ArrayList<*>).getOrNull(clickPoint) as ActionType?
                    if (action != null) {
                        val which = action.ordinal
                        // Ordinals 0 to 3 each have a branch, and any higher ordinal throws.
                        if (which == 0) {
                            // The first click builds the picker with smsItem as id 0 and emailItem
                            // as id 1 and stores it in secondaryDialog, where DialogListener with
                            // kind 1 receives the chosen id. Later clicks only show the stored
                            // sheet.
                            var secDialog = cardView.secondaryDialog
                            if (secDialog == null) {
                                val secCtx = cardView.getContext()
                                val picker = ItemPickerBottomSheet(secCtx, DialogListener(cardView, 1))
                                cardView.secondaryDialog = picker
                                val smsLabel = cardView.getContext().getString(2131886303)
                                val smsItem = LabeledItem(0, smsLabel, 2131231256)
                                val emailLabel = cardView.getContext().getString(2131886306)
                                val emailItem = LabeledItem(1, emailLabel, 2131231051)
                                picker.setItems(listOf(smsItem, emailItem))
                                secDialog = picker
                            }
                            secDialog?.show()
                        } else if (which == 1) {
                            // With no listener set, the click has no effect.
                            val chatListener = cardView.listener
                            if (chatListener != null) {
                                chatListener.runPrimaryAction()
                            }
                        } else if (which == 2) {
                            // The contact menu is built only while cardView.dialog is null. Once
                            // stored it is shown unchanged, even if the driver's online state or
                            // the city settings change later.
                            val menu = cardView.dialog
                            if (menu == null) {
                                val items = ArrayList<LabeledItem>()
                                val driverInfo = cardView.driverInfo
                                // An online driver gets a chat item; any other driver gets a call
                                // item whose icon VehicleIconMapper picks from the cached service
                                // for sourceId and VehicleIcon.CALL_TO_DRIVER. Both items use id
                                // 0, so exactly one id-0 item is always present.
                                if (driverInfo != null && driverInfo.online) {
                                    val chatLabel = cardView.getContext().getString(2131886732)
                                    val chatItem = LabeledItem(0, chatLabel, 2131231109)
                                    items.add(chatItem)
                                } else {
                                    val sourceId = cardView.sourceId
                                    val smsIcon = VehicleIcon.CALL_TO_DRIVER
                                    val cached = InteractorHolder.interactor.getCachedService(sourceId)
                                    val iconRes = VehicleIconMapper.getVehicleIcon(cached, smsIcon)
                                    val callLabel = cardView.getContext().getString(2131886730)
                                    val callItem = LabeledItem(0, callLabel, iconRes)
                                    items.add(callItem)
                                }
                                // Missing city settings count as not disabled, so the operator
                                // item (id 1) and the okk item (id 2) are added unless their flags
                                // are set. The list therefore holds one to three items.
                                val smSmsOperatorCall = SessionHolder.citySettings?.loadFromCache()
                                if (smSmsOperatorCall == null || !smSmsOperatorCall.disable_operator_call) {
                                    val operatorLabel = cardView.getContext().getString(2131887395)
                                    items.add(LabeledItem(1, operatorLabel, 2131231076))
                                }
                                val smSmsOkkCall = SessionHolder.citySettings?.loadFromCache()
                                if (smSmsOkkCall == null || !smSmsOkkCall.disableOkkCall) {
                                    val okkLabel = cardView.getContext().getString(2131887712)
                                    items.add(LabeledItem(2, okkLabel, 2131231077))
                                }
                                // With a single item, e.g. when both flags are set, its id goes
                                // straight to handleContactAction and no sheet is stored, so the
                                // list is built again on the next click.
                                if (items.size == 1) {
                                    val singleId = items.first().id
                                    cardView.handleContactAction(singleId)
                                    return
                                } else {
                                    // If the context is null no sheet is stored, and the show call
                                    // below does nothing.
                                    val menuCtx = cardView.getContext()
                                    if (menuCtx != null) {
                                        // DialogListener with kind 2 receives the id of the chosen
                                        // item.
                                        val smsChat = ItemPickerBottomSheet(menuCtx, DialogListener(cardView, 2))
                                        cardView.dialog = smsChat
                                        smsChat.setItems(items)
                                    }
                                }
                            }
                            val isDlg = cardView.dialog
                            isDlg?.show()
                        } else if (which == 3) {
                            cardView.openContact(null)
                        } else {
                            throw NoWhenBranchMatchedException()
                        }
                    }
                }
            }
        }
    }
}
