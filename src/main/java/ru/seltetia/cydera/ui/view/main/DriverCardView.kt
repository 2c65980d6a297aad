/*
 * Shows one driver as a card with initials, a formatted rating, an avatar, a grid of contact
 * actions, and a loading shimmer or connection-error box in place of the content. The constructor
 * inflates the layout, resolves every child view into the binding, wires the click listeners and
 * fills the action grid from the chat setting. Nothing driver-specific appears until bind runs: it
 * stores the id and source, shows the content, and subscribes to an unread-count flow shared per
 * driver through the chat controller. The action handlers and openContact read that stored state,
 * and onDetachedFromWindow cancels the subscription and closes open dialogs.
 */
package ru.seltetia.cydera.ui.view.main

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.facebook.shimmer.ShimmerFrameLayout
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onEach
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircleImageView
import unnamed.ActionType
import unnamed.ComponentHolder
import unnamed.BaseActivity
import unnamed.ChatMessagesController
import unnamed.DriverAvatarTransform
import unnamed.GeneralHelpers
import unnamed.LocaleManager
import unnamed.CoroutineLauncher
import unnamed.DbExecutor
import unnamed.DefaultValues
import unnamed.DialogListener
import unnamed.DriverCardClickListener
import unnamed.DriverCardRefreshCoroutine
import unnamed.DriverCardState
import unnamed.DriverDetailsDialog
import unnamed.DriverProfile
import unnamed.DriverInfoLoader
import unnamed.DriverRatingBinding
import unnamed.DriversInteractor
import unnamed.FindAddressRouter
import unnamed.ForgottenItemType
import unnamed.ItemPickerBottomSheet
import unnamed.MessagesCount
import unnamed.NewDriverMessageStore
import unnamed.MessagesCountTransaction
import unnamed.OperatorPhoneKey
import unnamed.ScopeFactory
import unnamed.SessionHolder
import unnamed.DriverCardListener
import unnamed.PhoneCodeDialogController
import unnamed.StartupAction
import unnamed.ViewBindingUtils
import unnamed.ViewDriverCardBinding
import unnamed.ViewTypeAdapter
import unnamed.createDriverChatIntent

class DriverCardView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

    /**
     * Every flow collection and launched coroutine of this card runs in this scope.
     */
    private val scope = ScopeFactory.create()

    internal val binding: ViewDriverCardBinding

    /**
     * The generated property setter is renamed so that it does not clash on the JVM with the
     * explicit setListener(DriverCardListener) below, since nullability is not part of the JVM
     * signature.
     */
    @set:JvmName("setListenerValue")
    var listener: DriverCardListener? = null

    /**
     * Stays null until bind gives a value, and while it is null handleContactAction and
     * openContact do nothing.
     */
    private var driverId: Long? = null
    var driverInfo: DriverProfile? = null
    /**
     * Is 0 in the layout editor and DefaultValues.UNUSED at runtime until bind replaces it; it
     * selects the phone numbers to dial and is passed into the chat intent.
     */
    var sourceId: Int
    /**
     * Fixed once at construction, so a later change in city settings does not reach an existing
     * card.
     */
    private val canCall: Boolean

    /**
     * Starts false, so the action with ordinal 1 is filtered out until bind turns it on.
     */
    private var passportDataButtonVisible = false

    var dialog: ItemPickerBottomSheet? = null

    var secondaryDialog: ItemPickerBottomSheet? = null

    var popup: PhoneCodeDialogController? = null

    var pendingAction: DriverDetailsDialog? = null

    companion object {
        const val DEFAULT_MODE = 0
    }

    val adapter: ViewTypeAdapter = ViewTypeAdapter(this)

    // Lateinit фильды
    lateinit var chatMessagesController: ChatMessagesController
    lateinit var driversInteractor: DriversInteractor
    lateinit var gfCallUtils: FindAddressRouter

    /**
     * Replaced on every bind; the previous job is cancelled there before a new subscription
     * starts.
     */
    private var dataJob: Job? = null
    /**
     * Lets handleContactAction skip a new refresh while the previous one is still running.
     */
    private var messagesJob: Job? = null

    init {
        sourceId = if (isInEditMode) {
            0
        } else {
            DefaultValues.UNUSED
        }

        val userSettings = SessionHolder.citySettings?.loadFromCache()
        // True only when cached settings exist and enable_driver_chat is exactly true; missing
        // settings give false.
        canCall = userSettings?.enable_driver_chat == true

        val c = ComponentHolder.getAppComponent()

        chatMessagesController = c.valueBinding2.get() as NewDriverMessageStore
        driversInteractor = c.driversInteractorProvider.get() as DriversInteractor

        gfCallUtils = FindAddressRouter(c.driverInfoLoader.get() as DriverInfoLoader, c.configRepository.get())

        // Inflated with attachToRoot false and then added by hand, so the result is the layout's
        // own root, which the binding below takes as a FrameLayout.
        val view = LayoutInflater.from(context).inflate(R.layout.view_driver_card, this, false)
        addView(view)

        // Поиск дочерних view; при отсутствии любой из них сообщается её ID
        var missingId = R.id.actionsDividerBottom
        // missingId is set before each lookup, so the first absent view stops the chain and its
        // resource name appears in the thrown message.
        binding = run {
            val bottomDivider = ViewBindingUtils.findChildViewById<View>(view, missingId) ?: return@run null
            missingId = R.id.actionsDividerTop
            val topDivider = ViewBindingUtils.findChildViewById<View>(view, missingId) ?: return@run null
            missingId = R.id.viewDriverCardActions
            val actions = ViewBindingUtils.findChildViewById<RecyclerView>(view, missingId) ?: return@run null
            missingId = R.id.viewDriverCardContent
            val content = ViewBindingUtils.findChildViewById<ConstraintLayout>(view, missingId) ?: return@run null
            missingId = R.id.viewDriverCardImage
            val image = ViewBindingUtils.findChildViewById<CircleImageView>(view, missingId) ?: return@run null
            missingId = R.id.viewDriverCardMessageBox
            val messageBox = ViewBindingUtils.findChildViewById<MMessageBox>(view, missingId) ?: return@run null
            missingId = R.id.viewDriverCardProgress
            val progress = ViewBindingUtils.findChildViewById<ShimmerFrameLayout>(view, missingId) ?: return@run null
            missingId = R.id.viewDriverCardRating
            val ratingView = ViewBindingUtils.findChildViewById<View>(view, missingId) ?: return@run null
            val rating = DriverRatingBinding.bind(ratingView)
            missingId = R.id.viewDriverCardTitle
            val title = ViewBindingUtils.findChildViewById<FontableTextView>(view, missingId) ?: return@run null
            ViewDriverCardBinding(
                view as FrameLayout,
                bottomDivider,
                topDivider,
                actions,
                content,
                image,
                messageBox,
                progress,
                rating,
                title,
                11
            )
        } ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))

        binding.messageBox.apply {
            onActionClickListener = DialogListener(
                this@DriverCardView,
                DEFAULT_MODE
            )
        }

        binding.image.setOnClickListener(DriverCardClickListener(this, DEFAULT_MODE))

        // At this point passportDataButtonVisible is still false, so with chat disabled both the
        // ordinal 0 and ordinal 1 entries are dropped.
        val items = getContactActions()

        // If the list is empty, the adapter and layout manager are never attached, and later span
        // count updates through the safe cast do nothing.
        if (!items.isEmpty()) {
            (adapter.items as ArrayList<ActionType>).clear()
            (adapter.items as ArrayList<ActionType>).addAll(items)
            adapter.notifyDataSetChanged()
            // One span per item puts all actions in a single row, for example three actions in
            // three columns.
            binding.actions.layoutManager = GridLayoutManager(context, items.size)
            binding.actions.adapter = adapter
        }
    }

    private fun getContactActions(): List<ActionType> {
        // Первое действие доступно только при включенном чате, второе - при доступе к паспортным данным
        return ActionType.entries.filterTo(ArrayList()) { type ->
            when (type.ordinal) {
                0 -> canCall
                1 -> passportDataButtonVisible
                else -> true
            }
        }
    }

    private fun setContactActionsVisible(visible: Boolean) {
        binding.actions.visibility = if (visible) VISIBLE else GONE
    }

    private fun setIsPassportDataButtonVisible(visible: Boolean) {
        // The flag must be set before the list is rebuilt, because getContactActions reads it.
        passportDataButtonVisible = visible
        val actions = getContactActions()
        (adapter.items as ArrayList<ActionType>).clear()
        (adapter.items as ArrayList<ActionType>).addAll(actions)
        adapter.notifyDataSetChanged()
        (binding.actions.layoutManager as? GridLayoutManager)?.spanCount = actions.size
    }

    /**
     * Загружает данные в карточку водителя и отображает ее
     */
    fun bind(
        driverId: Long?,
        loadDriversSourceId: Int,
        driverInfo: DriverProfile,
        allowCall: Boolean,
        allowOpenPassportData: Boolean
    ) {
        this.driverInfo = driverInfo

        this.driverId = driverId
        sourceId = loadDriversSourceId
        // Data shows the content and hides both the shimmer and the message box.
        setViewState(DriverCardState.Data)

        // Подписка на количество непрочитанных сообщений
        dataJob?.cancel(null)
        // The previous subscription has just been cancelled, so a reused card no longer gets
        // counts for an earlier driver; with a null id no new subscription starts, and the MESSAGE
        // flag keeps its last value.
        driverId?.let { driverId ->
            val controller = chatMessagesController

            // Flows are shared per driver in the controller's map, and the lookup and the insert
            // below each lock on that map.
            var flow = synchronized(controller.messageFlows) {
                controller.messageFlows[driverId]
            }
            if (flow == null) {
                // On first use the starting count is read from the chat database, and any
                // throwable from the read falls back to 0.
                val count = try {
                    val count = DbExecutor.execute(
                        controller.chatDatabase.notificationDao().database,
                        true,
                        false,
                        MessagesCountTransaction(0, driverId, 1)
                    ) as MessagesCount
                    count.count
                } catch (e: Throwable) {
                    0
                }
                // Stored so later binds for the same driver reuse this flow; a StateFlow hands its
                // current value to a new collector, so the badge updates at once.
                flow = MutableStateFlow(count)
                synchronized(controller.messageFlows) {
                    controller.messageFlows[driverId] = flow
                }
            }

            dataJob = flow.onEach(::setUnreadMessagesCount).launchIn(scope)
        }

        // Выбор действий связи с водителем может быть различным
        if (allowCall) {
            // With calling allowed, the grid is shown and the passport action is added or removed;
            // otherwise only the grid is hidden and its items stay as they were.
            setContactActionsVisible(true)
            setIsPassportDataButtonVisible(allowOpenPassportData)
        } else {
            setContactActionsVisible(false)
        }

        binding.title.text = driverInfo.lazyInitials.value

        // Formats with the app locale to one decimal, for example 4.73 becomes "4.7", or "4,7"
        // where the locale uses a comma.
        val ratingFormat = String.format(
            LocaleManager.getLocale(context),
            "%.01f",
            driverInfo.rating
        )
        binding.rating.ratingText.text = ratingFormat

        val path = GeneralHelpers.fetchByKey(driversInteractor, driverInfo.id)
        // Without a path no load starts and the image keeps whatever it showed before; with a path
        // the placeholder shows until the bitmap arrives.
        if (path != null) {
            Glide.with(binding.image)
                .asBitmap()
                .load(DriverAvatarTransform(path))
                .placeholder(R.drawable.ic_account_circle)
                .into(binding.image)
        }
    }

    private fun setUnreadMessagesCount(value: Int) {
        val actionType = ActionType.MESSAGE

        val isShowing = value > 0

        // The adapter's listener map serves as per-action highlight flags, and only the MESSAGE
        // key is touched here.
        @Suppress("UNCHECKED_CAST")
        val previousState = adapter.listener as HashMap<ActionType, Boolean>

        if (isShowing) {
            previousState[actionType] = true
        } else {
            // A zero count with no flag already set returns early, so repeated zeros cause no
            // redraw; a positive count always redraws, even from 3 to 5.
            if (previousState.containsKey(actionType)) {
                previousState.remove(actionType)
            } else {
                return
            }
        }

        val index = (adapter.items as ArrayList<*>).indexOf(actionType)

        // The MESSAGE action may be filtered out of the items, and then only the flag changes.
        if (index != -1) {
            adapter.notifyItemChanged(index)
        }
    }

    /**
     * Обрабатывает нажатие на кнопки действия водителя
     */
    fun handleContactAction(index: Int) {
        // 0 starts a refresh coroutine for the current driver, 1 and 2 dial the number resolved
        // for OPERATOR or OKK with the current sourceId, and any other index is ignored.
        when (index) {
            0 -> {
                driverId?.let { driverId ->
                    if (messagesJob?.isActive != true) {
                        messagesJob = CoroutineLauncher.launch(
                            scope,
                            block = { DriverCardRefreshCoroutine(this@DriverCardView, driverId).invoke() }
                        )
                    }
                }
            }
            1 -> {
                val phoneNumber = gfCallUtils.callUtils.resolveFieldName(OperatorPhoneKey.OPERATOR, sourceId)
                // A null or empty number does nothing, so an unresolved key never opens the
                // dialer.
                if (!phoneNumber.isNullOrEmpty()) {
                    gfCallUtils.dialPhone(context, phoneNumber)
                }
            }
            2 -> {
                val phoneNumber = gfCallUtils.callUtils.resolveFieldName(OperatorPhoneKey.OKK, sourceId)
                if (!phoneNumber.isNullOrEmpty()) {
                    gfCallUtils.dialPhone(context, phoneNumber)
                }
            }
        }
    }

    /**
     * Открыть чат с водителем
     */
    fun openContact(startupAction: StartupAction?) {
        // With chat enabled, the chat screen opens only when both the bound id and the profile id
        // are known.
        if (canCall) {
            val driverId = driverId
            val driverInfoId = driverInfo?.id
            if (driverId == null || driverInfoId == null) {
                return
            }
            context.startActivity(
                createDriverChatIntent(
                    context,
                    driverId,
                    driverInfoId,
                    sourceId,
                    startupAction
                )
            )
        } else {
            val driverId = driverId
            // Otherwise both a bound id and a profile id that parses as an Int are needed; a
            // non-numeric id does nothing.
            driverId?.let { driverId ->
                driverInfo?.id?.toIntOrNull()?.let { index ->
                    var popup = popup
                    // The controller is built and set up only once and only when the context is a
                    // BaseActivity; in any other context popup stays null and the calls below do
                    // nothing.
                    if (popup == null) {
                        val activity = context
                        popup = when (activity) {
                            is BaseActivity -> {
                                PhoneCodeDialogController(activity, activity.permissionRequests)
                            }
                            else -> {
                                null
                            }
                        }
                        popup?.let { sendDriverMessageFragment ->
                            sendDriverMessageFragment.selectedId = driverId
                            sendDriverMessageFragment.selectedIndex = index
                            sendDriverMessageFragment.mode = ForgottenItemType.DRIVER
                            PhoneCodeDialogController.setupDialog(sendDriverMessageFragment)
                            this.popup = sendDriverMessageFragment
                        }
                    }
                    popup?.selectedId = driverId
                    popup?.selectedIndex = index
                    // reset runs on every call. A reused popup gets the current selectedId and
                    // selectedIndex before it.
                    popup?.reset()
                }
            }
        }
    }

    fun setListener(listener: DriverCardListener) {
        this.listener = listener
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels only the unread-count subscription, then dismisses the primary dialog and the
        // popup and cancels the pending task.
        dataJob?.cancel(null)
        dialog?.dismiss()
        popup?.dismissDialog()
        pendingAction?.task?.cancel()
    }

    /**
     * Определяет отображаемое состояние карточки
     */
    fun setViewState(state: DriverCardState) {
        // Content shows only for Data, the shimmer only for Loading and the message box only for
        // ConnectionError; any other state hides all three.
        binding.content.visibility = if (state == DriverCardState.Data) {
            VISIBLE
        } else {
            GONE
        }

        if (state == DriverCardState.Loading) {
            binding.progress.visibility = VISIBLE
            // Анимация шиммера запускается, только если она еще не идет
            if (!binding.progress.isShimmerStarted) {
                binding.progress.startShimmer()
            }
        } else {
            binding.progress.visibility = GONE
        }

        if (state == DriverCardState.ConnectionError) {
            binding.messageBox.showState("STATE_CONNECTION_ERROR")
        } else {
            binding.messageBox.hide()
        }
    }
}
