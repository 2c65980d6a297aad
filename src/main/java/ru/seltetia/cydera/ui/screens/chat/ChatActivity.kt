/*
 * Runs a chat screen in one of two modes, ChatType.OKK or ChatType.DRIVER, as the ChatView that
 * its Moxy-injected ChatPresenter drives. onCreate builds the view binding. On the first creation
 * for a presenter it also copies intent extras into that presenter, creates the matching chat
 * session in presenter.chatHelper and restores the saved translation settings. onStart and onStop
 * then start and stop that session, so chatHelper must be set before the activity starts. The
 * presenter calls the overridden view methods to toggle panels, push message lists and show
 * dialogs. Most dialogs are built lazily, cached in fields and reused on later calls.
 */
package ru.seltetia.cydera.ui.screens.chat

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Point
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.FileProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import java.io.File
import java.math.BigDecimal
import java.math.RoundingMode
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.MLinearLayoutManager
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.ActivityAction
import unnamed.ActivityBinding
import unnamed.ActivityCallback
import unnamed.ActivityContracts
import unnamed.AppAlertDialog
import unnamed.PhotoPicker
import unnamed.ViewLookup
import unnamed.CallbackDispatcher
import unnamed.MessageAction
import unnamed.ChatClickListener
import unnamed.ChatKeyboardListener
import unnamed.ChatMessagesAdapter
import unnamed.ChatMessage
import unnamed.ChatType
import unnamed.ChatSession
import unnamed.LocaleManager
import unnamed.DefaultValues
import androidx.recyclerview.widget.DiffUtil
import unnamed.DiffCallback2
import unnamed.DriversInteractor
import unnamed.GeoPoint2
import unnamed.ViewUtils
import unnamed.ItemPickerBottomSheet
import unnamed.DialogBuilder
import unnamed.MapAddressRequest
import unnamed.BaseActivity
import unnamed.LabeledItem
import unnamed.AttachmentType
import unnamed.NotificationChannelType
import unnamed.OkkChatUnavailableFragment
import unnamed.ItemPopup
import unnamed.PopupMenuItem
import unnamed.ChatView
import unnamed.RecyclerScrollListener
import unnamed.DefaultPreferences
import unnamed.SpacingItemDecoration
import unnamed.StartupAction
import unnamed.DriverChatSession
import unnamed.WindowHelper
import unnamed.ComponentHolder
import unnamed.trackActivity

class ChatActivity : BaseActivity(), ChatView {
    /**
     * Saved in onCreateOptionsMenu and null until then, so hideClearMenuItem and showClearMenuItem
     * do nothing if called earlier.
     */
    var optionsMenu: Menu? = null
    @InjectPresenter
    lateinit var presenter: ChatPresenter
    /**
     * Assigned in onCreate before any view method touches it; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ActivityBinding
    /**
     * Fetched from the app component in onCreate and handed to each ChatMessagesAdapter that
     * initOkkChat or initDriverChat creates.
     */
    lateinit var driversInteractor: DriversInteractor
    /**
     * Stays null until initOkkChat or initDriverChat runs; every use goes through ?., so message
     * updates arriving before then are dropped.
     */
    var chatAdapter: ChatMessagesAdapter? = null

    /**
     * These popups, sheets and dialogs are created on first use and reused afterwards; onDestroy
     * dismisses the sheets and dialogs.
     */
    var actionPopup: ItemPopup? = null
    var actionsDialog: ItemPickerBottomSheet?=null
    var attachmentsDialog: ItemPickerBottomSheet? = null
    var confirmationDialog: OkkChatUnavailableFragment? = null
    var dialog: ItemPickerBottomSheet? = null
    var alertDialog: AppAlertDialog? = null
    val attachmentPicker =
        PhotoPicker(this, ActivityCallback(this, 5), ActivityCallback(this, 6))
    /**
     * Registered in a property initializer, which runs during construction, so registration
     * happens before the activity is started, as registerForActivityResult requires.
     */
    val pickerLauncher =
        registerForActivityResult(ActivityContracts(8), CallbackDispatcher(this, 1))

    /**
     * Each call builds a new adapter and swaps it into the RecyclerView, dropping any items held
     * by the previous one.
     */
    override fun initOkkChat() {
        supportActionBar?.setTitle(R.string.okk_chat_title)
        chatAdapter =
            ChatMessagesAdapter(this, ChatType.OKK, this.driversInteractor, ActivityCallback(this, 0))
        binding.recyclerView.adapter = chatAdapter
    }

    override fun showImage() {
        this.binding.imageView.visibility = View.VISIBLE
    }
    override fun hideBottomPanel() {
        this.binding.bottomPanel.visibility = View.GONE
    }

    /**
     * The limit is formatted as megabytes into the file_size_limit string; for example, 10 becomes
     * "10 Mb".
     */
    override fun showFileSizeLimit(limit: Long){
        Toast.makeText(this,getString(R.string.file_size_limit, "${limit} Mb"),Toast.LENGTH_SHORT).show()
    }
    override fun hideClearMenuItem() {
        optionsMenu?.findItem(R.id.action_clear)?.setVisible(false)
    }
    override fun hideImage() {
        this.binding.imageView.visibility = View.GONE
    }

    /**
     * Each coordinate is rounded to six decimals with HALF_UP, and any commas become dots, giving
     * a URI such as geo:55.755826,37.617300?q=55.755826,37.617300. runCatching swallows every
     * failure, including a missing map app, so nothing is shown to the user in that case.
     */
    override fun openLocation(location: GeoPoint2) {
        runCatching {
            val latitude =
                java.lang.Double.toString(
                    BigDecimal.valueOf(location.latitude).setScale(6, RoundingMode.HALF_UP)
                        .toDouble()
                ).replace(",", ".")
            val longitude =
                java.lang.Double.toString(
                    BigDecimal.valueOf(location.longitude).setScale(6, RoundingMode.HALF_UP)
                        .toDouble()
                ).replace(",", ".")
            startActivity(
                Intent(
                    "android.intent.action.VIEW",
                    Uri.parse("geo:$latitude,$longitude?q=$latitude,$longitude")
                )
            )
        }
    }
    /**
     * The diff must be calculated while the adapter still holds the old list. That list is then
     * cleared and refilled in place, and only after that are the updates dispatched. If the list
     * were replaced before calculateDiff, old and new would be the same and no change would be
     * reported. When there is no adapter, the list is skipped but scrollToBottom still runs; it
     * then finds no items and does not scroll.
     */
    override fun updateMessages(messages: List<ChatMessage>, scrollToEnd: Boolean) {
        chatAdapter?.apply {
            val result = DiffUtil.calculateDiff(DiffCallback2(items, messages, 1))
            val items = this.items
            items.clear()
            items.addAll(messages)
            result.dispatchUpdatesTo(this)
        }
        if (scrollToEnd) {
            scrollToBottom()
        }
    }

    /**
     * The fragment is created once; each call shows its dialog again.
     */
    override fun showConfirmationDialog() {
        if (confirmationDialog == null) {
            confirmationDialog = OkkChatUnavailableFragment(this, ActivityAction(this, 0))
        }
        confirmationDialog?.dialog?.show()
    }

    override fun showErrorMessage() {
        showMessage(R.string.error_occurred)
    }

    override fun copyToClipboard(data: String) {
        ViewUtils.copyToClipboard(this, data)
        Toast.makeText(this, R.string.copied, Toast.LENGTH_SHORT).show()
    }

    /**
     * A non-empty driverId becomes the adapter's filterText. Registering STATE_EMPTY on the
     * message box here is what lets showEmptyState work; the OKK path does not register that
     * state.
     */
    override fun initDriverChat(driverId: String?) {
        supportActionBar?.setTitle(R.string.chat_title)
        this.chatAdapter =
            ChatMessagesAdapter(
                this,
                ChatType.DRIVER,
                this.driversInteractor,
                ActivityCallback(this, 8)
            )
        if (driverId != null && driverId.isNotEmpty()) {
            chatAdapter?.filterText = driverId
        }
        binding.recyclerView.adapter = this.chatAdapter
        this.binding.messageBox.addState(
            R.drawable.ic_forum,
            "STATE_EMPTY",
            getString(R.string.chat_empty_title),
            getString(R.string.chat_empty_subtitle),
            getString(R.string.description_label)
        )
    }


    /**
     * Built only on the first call with the file_not_found message; later calls show the same
     * instance. The action_later button has no listener, so it only closes the dialog.
     */
    override fun showAlertDialog() {
        if (alertDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setButtonText(R.string.action_try_again)
            builder.setMessageFromResource(R.string.file_not_found)
            builder.setNegativeButton(R.string.action_continue, ActivityAction(this, 1))
            builder.setPositiveButton(R.string.action_later, null)
            alertDialog = builder.buildDialog()
        }
        alertDialog?.show()
    }

    /**
     * The file is exposed through a content URI from FileProvider. The authority must match a
     * provider declared for it, and getUriForFile throws if the file lies outside that provider's
     * paths. The MIME type comes from the content resolver and may be null. Flag 1 is
     * Intent.FLAG_GRANT_READ_URI_PERMISSION, which lets the receiving app read the URI.
     * ActivityNotFoundException means no app can open the type; any other failure shows the
     * try-again toast.
     */
    override fun openFile(localFile: File) {
        try {
            val uri = FileProvider.getUriForFile(this, "ru.seltetia.android.provider", localFile)
            val type = this.contentResolver.getType(uri)
            val intent = Intent()
            intent.action = "android.intent.action.VIEW"
            intent.setDataAndType(uri, type)
            intent.addFlags(1)
            startActivity(intent)
        } catch (ex: Throwable) {
            if (ex is ActivityNotFoundException) {
                Toast.makeText(this, R.string.no_available_application, Toast.LENGTH_SHORT)
                    .show()
            } else {
                Toast.makeText(this, R.string.action_try_again, Toast.LENGTH_SHORT).show()
            }
        }
    }

    override fun showBottomPanel() {
        this.binding.bottomPanel.visibility = View.VISIBLE
    }

    override fun showProgress() {
        this.binding.progressView.visibility = View.VISIBLE
    }

    /**
     * Hides only the progress indicator; the list and the message box keep their visibility.
     */
    override fun hideContent() {
        this.binding.progressView.visibility = View.GONE
    }

    override fun hideMessageBox() {
        this.binding.messageBox.hide()
    }
    override fun hideList() {
        this.binding.recyclerView.visibility = View.GONE
    }
    override fun showList() {
        this.binding.recyclerView.visibility = View.VISIBLE
    }


    /**
     * Computes the last index; for example, 5 items give 4 and the list scrolls there. One item
     * gives 0, and no items or no adapter give -1; both fail the > 0 check, so no scroll happens.
     */
    fun scrollToBottom() {
        val size = (chatAdapter?.items?.size ?: 0) - 1
        if (size > 0) this.binding.recyclerView.scrollToPosition(size)
    }

    /**
     * Relies on the STATE_EMPTY state that initDriverChat registered on the message box.
     */
    override fun showEmptyState() {
        this.binding.messageBox.showState("STATE_EMPTY")
    }

    /**
     * The sheet and its items are built only on the first call; later calls ignore the argument
     * and show the cached list. IMAGE adds two entries, camera with id 0 and gallery with id 1;
     * DOCUMENT adds id 2 and VIDEO adds id 3. For example, {IMAGE, VIDEO} yields ids 0, 1 and 3,
     * in the set's iteration order; other types add nothing.
     */
    override fun showAttachmentsMenu(attachments: Set<AttachmentType>) {
        if (attachmentsDialog == null) {
            attachmentsDialog = ItemPickerBottomSheet(this, ActivityCallback(this, 1))
            val arrayList = arrayListOf<LabeledItem>()
            for (attachment in attachments) {
                when (attachment) {
                    AttachmentType.IMAGE -> {
                        arrayList.add(
                            LabeledItem(
                                0,
                                getString(R.string.attachments_camera),
                                R.drawable.ic_camera)
                        )
                        arrayList.add(
                            LabeledItem(
                                1,
                                getString(R.string.attachments_gallery),
                                R.drawable.ic_photo)
                        )
                    }

                    AttachmentType.DOCUMENT -> {
                        arrayList.add(
                            LabeledItem(
                                2,
                                getString(R.string.attachments_document),
                                R.drawable.ic_file)
                        )
                    }

                    AttachmentType.VIDEO -> {
                        arrayList.add(
                            LabeledItem(
                                3,
                                getString(R.string.attachments_video),
                                R.drawable.ic_video_outline)
                        )
                    }
                    else -> {}
                }
            }
            attachmentsDialog?.setItems(arrayList)
        }
        attachmentsDialog?.show()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Edge-to-edge is applied to the window before super.onCreate.
        WindowHelper.applyEdgeToEdge(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()
        this.driversInteractor = (ComponentHolder.getAppComponent().driversInteractorProvider.get() as DriversInteractor)
        val view = layoutInflater.inflate(R.layout.activity_chat, null, false)

        // Looks up a required child of the inflated layout; a missing one fails with its resource name
        fun <T : View> requireChild(id: Int): T {
            @Suppress("UNCHECKED_CAST")
            return ViewLookup.findChildView(view, id) as T?
                ?: throw NullPointerException(
                    "Missing required view with ID: ".plus(view.resources.getResourceName(id))
                )
        }

        requireChild<ConstraintLayout>(R.id.input_container)
        val imageView = requireChild<ImageView>(R.id.image_view)
        val attachButton = requireChild<ImageView>(R.id.attach_button)
        val messageInput = requireChild<TextInputEditText>(R.id.message_input)
        val topPanel = requireChild<LinearLayout>(R.id.top_panel)
        val messageBox = requireChild<MMessageBox>(R.id.message_box)
        val progressView = requireChild<CircularProgressView>(R.id.progress_view)
        val recyclerView = requireChild<RecyclerView>(R.id.recycler_view)
        requireChild<TextInputLayout>(R.id.message_input_layout)
        val toolbar = requireChild<Toolbar>(R.id.toolbar)
        val bottomPanel = requireChild<LinearLayout>(R.id.bottom_panel)
        val inflate = ActivityBinding(
            view as FrameLayout,
            imageView,
            attachButton,
            messageInput,
            topPanel,
            messageBox,
            progressView,
            recyclerView,
            toolbar,
            bottomPanel,
            1
        )
        this.binding = inflate
        setContentView(inflate.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        val intent = this.intent
        intent.getStringExtra("EXTRA_CHAT_TYPE")
        intent?.getLongExtra("extra_order_id", 0)
        // Runs once per presenter, so a recreated activity reuses the session and settings instead
        // of building them again.
        if (!this.presenter.hasData) {
            this.presenter.hasData = true
            // The city id defaults to DefaultValues.defaultCityId and is stored as pendingMode,
            // which the OKK session later receives as lastIndex.
            this.presenter.pendingMode =
                intent?.getIntExtra("extra_city_id", DefaultValues.defaultCityId) ?: DefaultValues.defaultCityId
            // An order id of 0, or a missing one, is stored as null; the sessions below turn null
            // back into 0.
            this.presenter.selectedId = intent?.getLongExtra("extra_order_id", 0)?.takeIf { it != 0L }
            val driverId = intent?.getStringExtra("extra_driver_id")
            // A missing type defaults to TYPE_OKK. Any other unmatched string leaves chatType as
            // it was, and the checks below then decide between the OKK, driver and close branches.
            val type = intent?.getStringExtra("EXTRA_CHAT_TYPE") ?: "TYPE_OKK"
            when (type) {
                "TYPE_OKK" -> presenter.chatType = ChatType.OKK
                "TYPE_DRIVER" -> presenter.chatType = ChatType.DRIVER
            }
            if (presenter.chatType == ChatType.OKK) {
                // In the OKK branch, the session gets the city id and order id, CHAT notifications
                // are cancelled, and the view is set up through initOkkChat.
                this.presenter.chatHelper =
                    ChatSession(
                        presenter,
                        presenter.okkChatRepository,
                        presenter.chatStateController,
                        presenter.chatMessagesController,
                        presenter.chatFilesStorage,
                    ).apply {
                        this.lastIndex = presenter.pendingMode
                        this.pendingId = presenter.selectedId ?: 0
                    }

                this.presenter.gfNotificationManager.cancelNotification(
                    NotificationChannelType.CHAT
                )
                this.presenter.viewState.initOkkChat()
            } else if (presenter.chatType == ChatType.DRIVER) {
                // In the driver branch, the order id goes into lastSyncTime, and DRIVER_CHAT
                // notifications are cancelled. The driver id, or "" when absent, goes to
                // fromLanguage, and the unchanged driverId goes to initDriverChat, where it
                // becomes the adapter's filter.
                this.presenter.chatHelper =
                    DriverChatSession(
                        presenter,
                        presenter.driverChatRepository,
                        presenter.chatStateController,
                        presenter.chatMessagesController,
                        presenter.signalsInteractor,
                        presenter.timezoneProvider,
                    ).apply {
                        this.lastSyncTime = presenter.selectedId ?: 0
                    }
                this.presenter.gfNotificationManager.cancelNotification(
                    NotificationChannelType.DRIVER_CHAT
                )
                presenter.fromLanguage = driverId ?: ""
                presenter.viewState.initDriverChat(driverId)
            } else {
                presenter.viewState.close()
            }
            val stateKey = presenter.stateKey
            // The translation mode is stored per chat under a key ending in stateKey and defaults
            // to 0. The target language is read from one global key and falls back to the current
            // locale code.
            presenter.translationMode =
                DefaultPreferences.instance.getInt("CHAT_TRANSLATION_MODE${stateKey}", 0)
            presenter.translationHelper.setTargetLang(
                DefaultPreferences.instance.getString("CHAT_TRANSLATION_GLOBAL_TARGET_LANG", null)
                    ?: LocaleManager.getCurrentLanguage().code)
            // Only in mode 1 is the per-chat source language restored; a null or empty value
            // leaves the helper's own default.
            if(presenter.translationMode == 1){
                val sourceLangKey = presenter.stateKey
                val sourceLang = DefaultPreferences.instance
                    .getString("CHAT_TRANSLATION_SOURCE_LANG$sourceLangKey", null)
                if(sourceLang != null && sourceLang.isNotEmpty()) presenter.translationHelper.sourceLang = sourceLang
            }

            // The attachments button (image_view) shows when the chat takes attachments.
            if (presenter.chatHelper.availableAttachments().isNotEmpty()) {
                presenter.viewState.showImage()
            } else {
                presenter.viewState.hideImage()
            }
        }
        // Runs on every creation, unlike the guarded block above, because each new activity
        // inflates new views.
        val layoutManager = MLinearLayoutManager()
        this.binding.recyclerView.layoutManager = layoutManager
        (this.binding.recyclerView.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        val dimension = resources.getDimension(R.dimen.default_content_padding)
        this.binding.recyclerView.addItemDecoration(SpacingItemDecoration(dimension.toInt()))
        this.binding.recyclerView.addOnScrollListener(RecyclerScrollListener(this, 0))
        // Window insets and keyboard changes are routed to ChatKeyboardListener for this activity.
        ViewUtils.applyWindowInsets(binding.root, ChatKeyboardListener(this, 0))
        this.binding.messageBox.onActionClickListener = ActivityCallback(this, 4)
        this.binding.attachButton.setOnClickListener(ChatClickListener(this, 0))
        this.binding.imageView.setOnClickListener(ChatClickListener(this, 1))
    }


    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.options_chat, menu)
        optionsMenu = menu
        // Kept so that the presenter can later toggle action_clear.
        return super.onCreateOptionsMenu(menu)
    }
    override fun onDestroy() {
        super.onDestroy()
        actionsDialog?.dismiss()
        attachmentsDialog?.dismiss()
        confirmationDialog?.dialog?.dismiss()
        dialog?.dismiss()
        // Closing these here keeps the dialogs from outliving the activity's window.
        alertDialog?.dismiss()
    }

    /**
     * action_clear opens the translation popup; any other item, including home/up, finishes the
     * activity. The popup is built once, but item 0 is refreshed on every open. Its subtitle names
     * the target language in the device locale, for example "English" for "en", and it is checked
     * when translationMode is 1. The anchor is the toolbar's bottom-right corner: a 1080x144
     * toolbar at screen position (0, 48) gives (1080, 192).
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_clear) {
            if (actionPopup == null) {
                actionPopup =
                    ItemPopup(this).apply {
                        setItems(arrayListOf(
                            PopupMenuItem(0).apply {
                                selectedIndex = R.drawable.ic_translate_language
                                title = getString(R.string.translate_to)
                                visible = true
                            },
                            PopupMenuItem(1).apply {
                                selectedIndex = R.drawable.ic_translate_default
                                title = getString(R.string.show_original)
                            },
                        ))
                        onItemClick = ActivityCallback(this@ChatActivity, 7)
                        tracker = ChatKeyboardListener(this@ChatActivity, 1)
                    }
            }
            (actionPopup?.items?.getOrNull(0) as? PopupMenuItem)?.run {
                val lang = presenter.translationHelper.targetLang ?: LocaleManager.getCurrentLanguage().code
                subtitle = getString(R.string.translate_to_subtitle_x, java.util.Locale(lang).displayLanguage)
                checked = presenter.translationMode == 1
            }
            val intArray = IntArray(2)
            binding.toolbar.getLocationOnScreen(intArray)
            val anchor = Point(intArray[0] + binding.toolbar.width, intArray[1] + binding.toolbar.height)
            actionPopup?.showAt(anchor)
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * The startup action is handled only on a fresh start, not after recreation, so a rotation
     * does not open the camera or gallery again. StartupAction.valueOf throws
     * IllegalArgumentException for a name that is not a constant.
     */
    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        if (savedInstanceState == null) {
            val action = this.intent?.getStringExtra("EXTRA_STARTUP_ACTION_STR")
            if (action != null && action.isNotEmpty()) {
                when (StartupAction.valueOf(action)) {
                    StartupAction.CAMERA -> {
                        pickerLauncher.launch(MapAddressRequest(null, 0, -1, null))
                    }
                    StartupAction.GALLERY -> {
                        attachmentPicker.pickFromGallery()
                    }
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // presenter.chatHelper must already be set by the first-creation block in onCreate, or
        // this throws.
        this.presenter.chatHelper.start()
    }

    override fun onStop() {
        super.onStop()
        // Stops the session whenever the activity leaves the foreground; onStart restarts it.
        this.presenter.chatHelper.stop()
    }

    override fun close() {
        finish()
    }

    override fun dismissAlertDialog() {
        alertDialog?.dismiss()
    }

    override fun hideTopPanel() {
        this.binding.topPanel.visibility = View.GONE
    }

    override fun showTopPanel() {
        this.binding.topPanel.visibility = View.VISIBLE
    }

    override fun refreshMessages() {
        chatAdapter?.refreshLoadingItems()
    }

    /**
     * In OKK mode the title set by initOkkChat stays. In DRIVER mode, name becomes the title and
     * chat_title moves to the subtitle.
     */
    override fun setTitleForType(name: String, type: ChatType) {
        when (type) {
            ChatType.OKK -> { }
            ChatType.DRIVER -> {
                this.supportActionBar?.setTitle(name)
                this.supportActionBar?.setSubtitle(R.string.chat_title)
            }
        }
    }

    override fun showClearMenuItem() {
        this.optionsMenu?.findItem(R.id.action_clear)?.setVisible(true)
    }

    /**
     * Refreshes only when translation is off or the language changes; calling twice with "en"
     * refreshes once.
     */
    override fun setTranslationLang(targetLang: String) {
        chatAdapter?.apply {
            if (!isLoading || currentQuery != targetLang) {
                isLoading = true
                currentQuery = targetLang
                refreshLoadingItems()
            }
        }
    }

    /**
     * Refreshes only when translation was on or a language was set; a second reset in a row does
     * nothing.
     */
    override fun resetTranslationLang() {
        chatAdapter?.apply {
            if (isLoading || currentQuery != "") {
                isLoading = false
                currentQuery = ""
                refreshLoadingItems()
            }
        }
    }

    /**
     * The sheet is cached, but its items are rebuilt on every call from the given actions. Each
     * item keeps its action's id, which is what the sheet's callback receives.
     */
    override fun showActionsMenu(actions: List<MessageAction>) {
        if (actionsDialog == null) {
            actionsDialog = ItemPickerBottomSheet(this, ActivityCallback(this, 3))
        }
        actionsDialog?.setItems(
            actions.map {
                when (it) {
                    MessageAction.COPY -> LabeledItem(it.id, getString(R.string.action_copy), R.drawable.ic_content_copy)
                    MessageAction.CALL -> LabeledItem(it.id, getString(R.string.call_label), R.drawable.ic_phone_outline)
                    MessageAction.RESEND -> LabeledItem(it.id, getString(R.string.action_repeat_attempt), R.drawable.ic_chat_drawable)
                }
            }
        )
        actionsDialog?.show()
    }

    override fun showConnectionError() {
        this.binding.messageBox.showState("STATE_CONNECTION_ERROR")
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
