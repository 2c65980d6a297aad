/*
 * Hosts a support (OKK) or driver chat and shows whatever ChatPresenter pushes into it through the
 * ChatView callbacks. onCreate binds the views and reads the chat type, order, city and driver
 * from the intent. On a presenter's first use it also builds an OkkMessageStore or a
 * DriverMessageStore and restores the translation settings. The presenter then drives the list
 * through setMessages, addMessage, updateMessage and removeMessage, which edit the adapter's
 * messages list in place and notify the adapter. onStart and onStop start and stop the store and
 * flip the shared chatVisible flag that ChatVisibility reads, while dialogs and popups are built
 * on first use, reused and dismissed in onDestroy.
 */
package ru.seltetia.cydera.ui.activities

import android.app.NotificationManager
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
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.common.MLinearLayoutManager
import ru.seltetia.cydera.common.ui.view.MMessageBox
import ru.seltetia.cydera.common.ui.view.circular_progress.CircularProgressView
import ru.seltetia.cydera.mvp.presenter.ChatPresenter
import unnamed.ActionMenu
import unnamed.ActionMenu2
import unnamed.ActionsDialog
import unnamed.ActivityClickListener
import unnamed.AddressPicker
import unnamed.ApiClient
import unnamed.AppLocale
import unnamed.ChatBinding
import unnamed.ChatClickListener
import unnamed.ChatMessage
import unnamed.ChatMessageAdapter
import unnamed.ChatNotifier
import unnamed.ChatSpacingDecoration
import unnamed.ChatView
import unnamed.ClickListener
import unnamed.DriverInfo
import unnamed.DriverInfoHandler
import unnamed.DriverInfoParser
import unnamed.DriverMessageStore
import unnamed.ExitDialog
import unnamed.FirebaseHolder
import unnamed.HttpRequest
import unnamed.IncomingTextMessage
import unnamed.LocationLink
import unnamed.LocationPoint
import unnamed.MainScreenHost
import unnamed.AppAlertDialog
import unnamed.NotificationRunnable
import unnamed.OkkMessageStore
import unnamed.OrderNavigator
import unnamed.OutgoingFileMessage
import unnamed.OutgoingMediaMessage
import unnamed.OutgoingTextMessage
import unnamed.PickerCallback
import unnamed.PickerDismiss
import unnamed.PluralHelper
import unnamed.PreferenceKeys
import unnamed.PriceFormatter
import unnamed.SelectListener
import unnamed.Session
import unnamed.ViewFinder
import unnamed.ViewLookup

class ChatActivity : MainScreenHost(), ChatView {

    /**
     * Tells callers whether a chat of the given type, and optionally order, is on screen now,
     * using the companion fields. Example: with a visible driver chat for order "42",
     * matches("TYPE_DRIVER", null) and matches("TYPE_DRIVER", "42") are true, while
     * matches("TYPE_DRIVER", "7") and matches("TYPE_OKK", null) are false.
     */
    object ChatVisibility {
        fun matches(chatType: String, orderId: String?): Boolean {
            return chatVisible && chatType == ChatActivity.chatType &&
                    (orderId.isNullOrEmpty() || ChatActivity.orderId == orderId)
        }
    }

    /**
     * Assigned in onCreate before any other view work; because it is lateinit, reading it earlier
     * throws.
     */
    lateinit var binding: ChatBinding
    /**
     * Null until initOkkChat or initDriverChat runs, so every list method checks it first and does
     * nothing without it.
     */
    var messageAdapter: ChatMessageAdapter? = null
    var addressPicker: AddressPicker? = null
    /**
     * Stored by onCreateOptionsMenu; the translate menu item methods do nothing until it is set.
     */
    var optionsMenu: Menu? = null
    var translatePopup: ActionMenu2? = null
    var actionsDialog: ActionsDialog? = null
    var pendingDialog: ActionsDialog? = null
    var exitDialog: ExitDialog? = null
    var extraDialog: ActionsDialog? = null
    var retryDialog: AppAlertDialog? = null

    /**
     * Assigned through ChatActivity$$PresentersBinder, which creates a new ChatPresenter for this
     * field.
     */
    @InjectPresenter
    lateinit var presenter: ChatPresenter

    override fun onCreate(savedInstanceState: Bundle?) {
        // Lets the content draw under the status bar; the insets callback further down gives the
        // root that top gap back as padding.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        // Binds the layout views, failing on the first one that is missing
        val view = layoutInflater.inflate(2131492897, null, false)
        val contentParent = ViewLookup.findView(view, 2131296477) as ConstraintLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296477))
        val attachButton = ViewLookup.findView(view, 2131296923) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296923))
        val sendButton = ViewLookup.findView(view, 2131296927) as ImageView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131296927))
        val messageInput = ViewLookup.findView(view, 2131297162) as TextInputEditText?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297162))
        val inputPanel = ViewLookup.findView(view, 2131297212) as LinearLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297212))
        val messageBox = ViewLookup.findView(view, 2131297251) as MMessageBox?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297251))
        val progress = ViewLookup.findView(view, 2131297299) as CircularProgressView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297299))
        val recycler = ViewLookup.findView(view, 2131297333) as RecyclerView?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297333))
        // This view is looked up only so that its absence fails here; it is not passed to
        // ChatBinding.
        ViewLookup.findView(view, 2131297400) as TextInputLayout?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297400))
        val toolbar = ViewLookup.findView(view, 2131297402) as Toolbar?
            ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(2131297402))
        // The inflated root is cast directly, so a layout whose root is not a FrameLayout throws
        // ClassCastException here.
        val root = view as FrameLayout
        binding = ChatBinding(root, contentParent, attachButton, sendButton, messageInput, inputPanel, messageBox, progress, recycler, toolbar)
        setContentView(root)
        // The analytics instance is created once and shared through FirebaseHolder; any exception
        // from sending screen_view is ignored, so onCreate goes on.
        if (FirebaseHolder.instance == null) {
            FirebaseHolder.instance = FirebaseAnalytics.getInstance(this)
        }
        try {
            FirebaseHolder.instance?.a(Bundle().apply {
                putString("screen_name", "ChatActivity")
            }, "screen_view")
        } catch (e: Exception) {
        }
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        // The companion fields are rewritten on every onCreate, so they describe the most recently
        // created chat screen, which is what ChatVisibility compares against.
        chatType = intent.getStringExtra("EXTRA_CHAT_TYPE") ?: "TYPE_OKK"
        orderId = intent?.getStringExtra("EXTRA_ORDER_ID_STR")

        val chatPresenter = presenter
        val startIntent: Intent? = intent
        // The initialized flag makes this setup run once per presenter instance, so a re-created
        // activity that gets the same presenter keeps its store and settings.
        if (!chatPresenter.initialized) {
            chatPresenter.initialized = true
            val city = Session.city
            // defaultValue holds the city id and falls back to the session city when the intent
            // has no EXTRA_CITY_INT; sourceLanguage holds the order id extra and is later copied
            // into store.orderId.
            chatPresenter.defaultValue = startIntent?.getIntExtra("EXTRA_CITY_INT", city.id) ?: city.id
            chatPresenter.sourceLanguage = startIntent?.getStringExtra("EXTRA_ORDER_ID_STR")
            val driverId = startIntent?.getStringExtra("EXTRA_DRIVER_ID_STR")
            // A chat type other than these two leaves chatMode unchanged, and then neither store
            // branch below runs.
            val requestedType = startIntent?.getStringExtra("EXTRA_CHAT_TYPE") ?: "TYPE_OKK"
            if (requestedType == "TYPE_OKK") {
                chatPresenter.chatMode = ChatPresenter.ChatMode.OKK
            } else if (requestedType == "TYPE_DRIVER") {
                chatPresenter.chatMode = ChatPresenter.ChatMode.DRIVER
            }
            val mode = chatPresenter.chatMode
            if (mode == ChatPresenter.ChatMode.OKK) {
                val store = OkkMessageStore(chatPresenter)
                chatPresenter.messageStore = store
                store.cityId = chatPresenter.defaultValue
                // A missing order id is stored as "0".
                store.orderId = chatPresenter.sourceLanguage ?: "0"
                (getSystemService(NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(2540)
                chatPresenter.viewState.initOkkChat()
            } else if (mode == ChatPresenter.ChatMode.DRIVER) {
                val store = DriverMessageStore(chatPresenter)
                chatPresenter.messageStore = store
                store.cityId = chatPresenter.defaultValue
                store.orderId = chatPresenter.sourceLanguage ?: "0"
                // A null driver id becomes "", so the driver info request is skipped unless a real
                // id was passed.
                val storeDriverId = driverId ?: ""
                if (storeDriverId.length > 0) {
                    // Loads the driver's details for the chat header
                    val request = HttpRequest(DriverInfo::class.java)
                    HttpRequest.setUrl(request, ApiClient.driverEndpoint.buildUrl(store.orderId, storeDriverId, null, null, null))
                    request.parseFunction = DriverInfoParser(storeDriverId)
                    request.details = DriverInfo.Details(storeDriverId)
                    request.onResponse = DriverInfoHandler(store)
                    request.execute()
                }
                // Only a numeric order id cancels a notification: "42" cancels id 1542, while
                // "abc" gives null and nothing is cancelled.
                val orderNumber = chatPresenter.sourceLanguage?.toIntOrNull()
                if (orderNumber != null) {
                    (getSystemService(NOTIFICATION_SERVICE) as NotificationManager?)?.cancel(orderNumber + 1500)
                }
                // The presenter gets "" instead of null, while initDriverChat receives the raw
                // value and ignores null or empty ids on its own.
                chatPresenter.driverId = driverId ?: ""
                chatPresenter.viewState.initDriverChat(driverId)
            }
            // The translation mode is read per prefsKey with 0 as the default; the target language
            // falls back to the device locale's language when none is saved.
            chatPresenter.setTranslationMode(PreferenceKeys.translationMode.get(0, chatPresenter.prefsKey()))
            val savedTargetLanguage = PreferenceKeys.targetLanguage.get(null)
            val targetLanguage = savedTargetLanguage ?: AppLocale.instance.current().language
            val translator = chatPresenter.translatePopup
            translator.setTargetLanguage(targetLanguage)
            // A saved source language is restored only while translation is active, and an empty
            // saved value is ignored.
            if (chatPresenter.translatedState == chatPresenter.activeState) {
                val savedSourceLanguage = PreferenceKeys.sourceLanguage.get(chatPresenter.prefsKey())
                if (!savedSourceLanguage.isNullOrEmpty()) {
                    translator.sourceLanguage = savedSourceLanguage
                }
            }
        }

        val layoutManager = MLinearLayoutManager(this)
        binding.recycler.layoutManager = layoutManager
        (binding.recycler.itemAnimator as? SimpleItemAnimator)?.supportsChangeAnimations = false
        // The dimension is truncated to whole pixels, e.g. 8.75 becomes 8.
        val spacingPx = resources.getDimension(2131165456).toInt()
        binding.recycler.g(ChatSpacingDecoration(spacingPx))
        binding.recycler.h(object : RecyclerView.r() {
            override fun a(newState: Int, recyclerView: RecyclerView) {
                // Scroll events that arrive before an adapter exists are ignored, and any
                // exception while checking the position is swallowed.
                val adapter = messageAdapter ?: return
                try {
                    if (adapter.f() > 0) {
                        val manager = recyclerView.layoutManager as LinearLayoutManager
                        // Loads older messages when the list is scrolled close to the top
                        if (manager.Q0() <= 3) {
                            presenter.loadMoreMessages()
                        }
                    }
                } catch (e: Exception) {
                }
            }
        })

        // Runs on every insets change: the top inset becomes the root's top padding and the bottom
        // inset the content's bottom padding, other sides kept. The list then jumps to the last
        // message so it stays in view after the height changes.
        ViewFinder.doOnApplyInsets(binding.root) { _, insets, _ ->
            val bottomInset = insets.getBottomInsets().bottom
            val topInset = insets.getTopInsets().top
            binding.root.setPadding(
                binding.root.paddingLeft,
                topInset,
                binding.root.paddingRight,
                binding.root.paddingBottom
            )
            binding.contentParent.setPadding(
                binding.contentParent.paddingLeft,
                binding.contentParent.paddingTop,
                binding.contentParent.paddingRight,
                bottomInset
            )
            scrollToLast(false)
            insets
        }
        // One message box serves both states, but STATE_EMPTY is registered only in
        // initDriverChat.
        binding.messageBox.onActionClickListener = {
            val currentState = binding.messageBox.current_state
            if (currentState == "STATE_CONNECTION_ERROR") {
                val chatPresenter = presenter
                // Retrying differs by store: the OKK store calls start(), the driver store calls
                // reload().
                if (chatPresenter.messageStore is OkkMessageStore) {
                    val store = chatPresenter.messageStore as? OkkMessageStore
                    store?.start()
                } else if (chatPresenter.messageStore is DriverMessageStore) {
                    val store = chatPresenter.messageStore as? DriverMessageStore
                    store?.reload()
                }
            } else if (currentState == "STATE_EMPTY") {
                // Opening the order needs a known order id; without one the tap does nothing.
                val currentOrderId = presenter.sourceLanguage
                if (currentOrderId != null) {
                    OrderNavigator.openOrder(this, currentOrderId, presenter.defaultValue)
                }
            }
        }
        binding.sendButton.setOnClickListener(ActivityClickListener(2, this))
        binding.attachButton.setOnClickListener(ChatClickListener(0, this))
    }

    /**
     * lastPosition is one less than the adapter's f(); without an adapter it is -1, and no scroll
     * happens unless it is above zero. Only addMessage passes true for smooth.
     */
    fun scrollToLast(smooth: Boolean) {
        val lastPosition = (messageAdapter?.f() ?: 0) - 1
        if (lastPosition > 0) {
            if (smooth) {
                binding.recycler.i0(lastPosition)
            } else {
                binding.recycler.f0(lastPosition)
            }
        }
    }

    override fun showList() {
        binding.recycler.visibility = View.VISIBLE
    }

    override fun hideList() {
        binding.recycler.visibility = View.GONE
    }

    override fun initDriverChat(driverId: String?) {
        supportActionBar?.setTitle(2131886604)
        binding.attachButton.visibility = View.VISIBLE
        // Each row click is passed to presenter.onMessageClick as a message id; only driver chats
        // make the attach button visible.
        messageAdapter = ChatMessageAdapter(this, ChatMessageAdapter.Kind.DRIVER) {
            messageId -> presenter.onMessageClick(messageId)
        }
        // A null or empty driver id leaves the adapter's driverId untouched.
        if (driverId != null && driverId.length > 0) {
            messageAdapter?.driverId = driverId
        }
        binding.recycler.adapter = messageAdapter
        val messageText = getString(R.string.chat_no_messages)
        binding.messageBox.addState("STATE_EMPTY", messageText, getString(2131886479), getString(2131886159), 2131231108)
    }

    override fun initOkkChat() {
        supportActionBar?.setTitle(2131887406)
        messageAdapter = ChatMessageAdapter(this, ChatMessageAdapter.Kind.OKK) {
            messageId -> presenter.onMessageClick(messageId)
        }
        binding.recycler.adapter = messageAdapter
    }

    /**
     * The diff is calculated before the list is cleared because DiffCallback holds the same
     * messages list object; clearing first would make it compare against an empty list. Without an
     * adapter the update is skipped, but scrollToEnd still asks for a scroll.
     */
    override fun setMessages(list: List<ChatMessage>, scrollToEnd: Boolean) {
        val adapter = messageAdapter
        if (adapter != null) {
            val messages = adapter.messages
            val diff = DiffUtil.calculateDiff(ChatMessageAdapter.DiffCallback(messages, list))
            messages.clear()
            messages.addAll(list)
            diff.dispatchUpdatesTo(adapter)
        }
        if (scrollToEnd) {
            scrollToLast(false)
        }
    }

    /**
     * The message is appended in place, so lastIndex is the new one: with four messages before,
     * lastIndex is 4 and secondLastIndex is 3. For the very first message secondLastIndex is -1
     * and getOrNull returns null instead of throwing.
     */
    override fun addMessage(chatMessage: ChatMessage) {
        val adapter = messageAdapter
        if (adapter != null) {
            val messages = adapter.messages
            messages.add(chatMessage)
            val lastIndex = messages.size - 1
            adapter.a.e(lastIndex, 1)
            val secondLastIndex = messages.size - 2
            val secondLast = messages.getOrNull(secondLastIndex)
            // Redraws the previous message when the new one comes from the same sender
            if (secondLast?.sender == chatMessage.sender) {
                adapter.j(secondLastIndex)
            }
        }
        scrollToLast(true)
    }

    /**
     * Messages are matched by id; a match is replaced at the same position so the order is kept,
     * and an unknown id changes nothing.
     */
    override fun updateMessage(chatMessage: ChatMessage) {
        val adapter = messageAdapter
        if (adapter != null) {
            val messages = adapter.messages
            val index = messages.indexOfFirst { it.id == chatMessage.id }
            if (index != -1) {
                messages.set(index, chatMessage)
                adapter.j(index)
            }
        }
    }

    /**
     * Only the first message with that id is removed; an unknown id is ignored.
     */
    override fun removeMessage(messageId: Long) {
        val adapter = messageAdapter
        if (adapter != null) {
            val messages = adapter.messages
            val index = messages.indexOfFirst { it.id == messageId }
            if (index >= 0) {
                messages.removeAt(index)
                adapter.k(index)
            }
        }
    }

    /**
     * Redraws one row found by id without changing the list; an unknown id is ignored.
     */
    override fun refreshMessage(messageId: Long) {
        val adapter = messageAdapter
        if (adapter != null) {
            val messages = adapter.messages
            val index = messages.indexOfFirst { it.id == messageId }
            if (index >= 0) {
                adapter.j(index)
            }
        }
    }

    override fun showProgress() {
        binding.progress.visibility = View.VISIBLE
    }

    override fun hideProgress() {
        binding.progress.visibility = View.GONE
    }

    override fun showInputPanel() {
        binding.inputPanel.visibility = View.VISIBLE
    }

    override fun hideInputPanel() {
        binding.inputPanel.visibility = View.GONE
    }

    override fun hideMessageBox() {
        binding.messageBox.hide()
    }

    override fun showConnectionError() {
        binding.messageBox.showState("STATE_CONNECTION_ERROR")
    }

    override fun showEmpty() {
        binding.messageBox.showState("STATE_EMPTY")
    }

    override fun showTranslateMenuItem() {
        optionsMenu?.findItem(R.id.actionTranslate)?.setVisible(true)
    }

    override fun hideTranslateMenuItem() {
        optionsMenu?.findItem(R.id.actionTranslate)?.setVisible(false)
    }

    /**
     * Returns early when translation is already on for the same language, so a repeated call does
     * not trigger refresh().
     */
    override fun enableTranslation(targetLang: String) {
        if (messageAdapter?.translateEnabled == true && messageAdapter?.translateLang == targetLang) return
        messageAdapter?.translateEnabled = true
        messageAdapter?.translateLang = targetLang
        messageAdapter?.refresh()
    }

    override fun disableTranslation() {
        // An empty string marks no translation language; as in enableTranslation, repeating the
        // current state skips refresh().
        if (messageAdapter?.translateEnabled == false && messageAdapter?.translateLang == "") return
        messageAdapter?.translateEnabled = false
        messageAdapter?.translateLang = ""
        messageAdapter?.refresh()
    }

    override fun refreshMessages() {
        messageAdapter?.refresh()
    }

    override fun showNotice() {
        showMessage(2131886602)
    }

    override fun copyToClipboard(data: String) {
        ViewFinder.copyToClipboard(this, data)
        Toast.makeText(this, 2131887082, Toast.LENGTH_SHORT).show()
    }

    /**
     * Both coordinates are formatted with PriceFormatter and repeated as the q query. If they
     * format as 55.7 and 37.6, the URI is "geo:55.7,37.6?q=55.7,37.6". Any Throwable, such as no
     * app able to handle the intent, is swallowed.
     */
    override fun openLocation(location: LocationPoint) {
        try {
            val latitude = PriceFormatter.format(location.latitude)
            val longitude = PriceFormatter.format(location.longitude)
            startActivity(Intent("android.intent.action.VIEW",
                Uri.parse("geo:" + latitude + "," + longitude + "?q=" + latitude + "," + longitude)))
        } catch (e: Throwable) {
        }
    }

    /**
     * The dialog and its click handler are made once. The handler reads selectedMessageId and
     * looks up the message only when a code is clicked, so it acts on the current selection. A
     * code with no MessageAction, a missing selection or an unknown message does nothing.
     */
    override fun showMessageActions(actions: ArrayList<ChatPresenter.MessageAction>) {
        if (actionsDialog == null) {
            actionsDialog = ActionsDialog(this) { code ->
                val chatPresenter = presenter
                val action = ChatPresenter.MessageAction.values().firstOrNull { it.code == code }
                if (action != null) {
                    val messageId = chatPresenter.selectedMessageId
                    if (messageId != null) {
                        val message = chatPresenter.messageStore.findMessage(messageId)
                        if (message != null) {
                            when (action) {
                                ChatPresenter.MessageAction.REPEAT -> {
                                    // Removes the failed message and sends its content again
                                    if (chatPresenter.messageStore is OkkMessageStore) {
                                        val store = chatPresenter.messageStore as? OkkMessageStore
                                        if (store != null && message is OutgoingTextMessage) {
                                            store.listener.onMessageRemoved(message.id)
                                            store.pendingIds.remove(message.id)
                                            store.sendText(message.text)
                                        }
                                    } else if (chatPresenter.messageStore is DriverMessageStore) {
                                        // Each driver message kind is dropped from the listener,
                                        // the store's messages and pendingIds before it is sent
                                        // again, so the resent copy takes the old one's place
                                        // instead of appearing beside it. A file message whose
                                        // file is null is left as it is.
                                        val store = chatPresenter.messageStore as? DriverMessageStore
                                        if (store != null) {
                                            val pendingIds = store.pendingIds
                                            val storedMessages = store.messages
                                            val listener = store.listener
                                            if (message is OutgoingTextMessage) {
                                                listener.onMessageRemoved(message.id)
                                                storedMessages.removeAll { it.id == message.id }
                                                pendingIds.remove(message.id)
                                                store.sendText(message.text)
                                            } else if (message is OutgoingMediaMessage) {
                                                listener.onMessageRemoved(message.id)
                                                storedMessages.removeAll { it.id == message.id }
                                                pendingIds.remove(message.id)
                                                store.sendMedia(message.content)
                                            } else if (message is OutgoingFileMessage) {
                                                val file = message.file
                                                if (file != null) {
                                                    listener.onMessageRemoved(message.id)
                                                    storedMessages.removeAll { it.id == message.id }
                                                    pendingIds.remove(message.id)
                                                    store.sendFile(file, message.caption)
                                                }
                                            }
                                        }
                                    }
                                }
                                ChatPresenter.MessageAction.COPY -> {
                                    // Incoming text is copied with the presenter's messageHeader
                                    // on its own first line, e.g. header "Driver" and text "On my
                                    // way" give "Driver\nOn my way". Outgoing text is copied
                                    // alone, and other message kinds copy nothing.
                                    if (message is IncomingTextMessage) {
                                        chatPresenter.viewState.copyToClipboard(
                                            listOf(chatPresenter.messageHeader, message.text).joinToString("\n")
                                        )
                                    } else if (message is OutgoingTextMessage) {
                                        chatPresenter.viewState.copyToClipboard(message.text)
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }

        // The items are rebuilt on every call, so the dialog lists exactly the actions passed in,
        // in the same order, each carrying the code the click handler above looks up.
        val menuItems = actions.map { action ->
            when (action) {
                ChatPresenter.MessageAction.REPEAT -> ActionsDialog.ActionMenuItem(
                    action.code,
                    2131231227,
                    getString(R.string.action_repeat_attempt)
                )
                ChatPresenter.MessageAction.COPY -> ActionsDialog.ActionMenuItem(
                    action.code,
                    2131231042,
                    getString(R.string.action_copy)
                )
            }
        }

        actionsDialog?.setItems(menuItems)

        actionsDialog?.show()
    }

    /**
     * Built once and reused; confirming closes the activity through finish().
     */
    override fun showExitDialog() {
        if (exitDialog == null) {
            exitDialog = ExitDialog(this) {
                finish()
            }
        }
        exitDialog?.dialog?.show()
    }

    override fun onCommonError() {
        showCommonError()
    }

    /**
     * Built once; the positive button asks presenter.translatePopup to retry, and the negative
     * button only closes the dialog.
     */
    override fun showRetryDialog() {
        if (retryDialog == null) {
            val builder = AppAlertDialog(this).AlertDialogBuilder()
            builder.setTitle(2131886615)
            builder.setMessage(2131886647)
            builder.setPositiveButton(2131886253) { presenter.translatePopup.retry() }
            builder.setNegativeButton(2131886165, null)
            retryDialog = builder.build()
        }
        retryDialog?.show()
    }

    override fun hideRetryDialog() {
        retryDialog?.dismiss()
    }

    /**
     * The chat's name becomes the title and the mode's label the subtitle; any other mode leaves
     * the action bar as it is.
     */
    override fun showChatTitle(name: String, type: ChatPresenter.ChatMode) {
        when (type) {
            ChatPresenter.ChatMode.OKK -> {
                supportActionBar?.setTitle(name)
                supportActionBar?.setSubtitle(2131887406)
            }
            ChatPresenter.ChatMode.DRIVER -> {
                supportActionBar?.setTitle(name)
                supportActionBar?.setSubtitle(2131886604)
            }
            else -> {}
        }
    }

    /**
     * The store runs only between onStart and onStop, and chatVisible is set only after the store
     * has started.
     */
    override fun onStart() {
        super.onStart()
        val chatPresenter = presenter
        chatPresenter.messageStore.start()
        if (chatPresenter.chatMode == ChatPresenter.ChatMode.OKK) {
            // Clears the unread counter and notification for support messages
            val notificationType = ChatNotifier.Type.OKK_NEW_MESSAGES
            PreferenceKeys.instance.okkUnreadCount.set(0)
            ChatNotifier.handler.post(NotificationRunnable(2, notificationType))
        }
        chatVisible = true
    }

    /**
     * Mirrors onStart, so ChatVisibility reports false once the screen is hidden.
     */
    override fun onStop() {
        super.onStop()
        presenter.messageStore.stop()
        chatVisible = false
    }

    /**
     * The menu is kept so the presenter can show or hide the translate item later.
     */
    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(2131623943, menu)
        optionsMenu = menu
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Each dialog that was created is dismissed so none stays attached to the destroyed window;
     * dialogs never created are null and skipped.
     */
    override fun onDestroy() {
        super.onDestroy()
        actionsDialog?.dismiss()
        pendingDialog?.dismiss()
        exitDialog?.dialog?.dismiss()
        extraDialog?.dismiss()
        retryDialog?.dismiss()
    }

    /**
     * Any item other than actionTranslate, the home arrow enabled in onCreate included, finishes
     * the activity. The popup is built once, with item 0 as the translation switch and item 1 for
     * choosing another language, and its listeners get this activity.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.actionTranslate) {
            if (translatePopup == null) {
                translatePopup = ActionMenu2(this)
                val defaultItems = arrayOf(
                    ActionMenu.ActionMenuItemDef(0).apply {
                        iconRes = 2131231266
                        title = getString(R.string.chat_translate_switch_title)
                        hasSwitch = true
                    },
                    ActionMenu.ActionMenuItemDef(1).apply {
                        iconRes = 2131231236
                        title = getString(R.string.choose_another_language)
                    }
                )
                val mutableItems = ArrayList<ActionMenu.ActionMenuItemDef>()
                defaultItems.toCollection(mutableItems)
                translatePopup?.setItems(mutableItems)
                translatePopup?.clickListener = ClickListener(this)
                translatePopup?.selectListener = SelectListener(this)
            }
            // Each time it opens, the first item's subtitle and checked state are refreshed. For
            // example, target "de" is shown as German, named in the default locale. The switch is
            // checked only while translatedState equals activeState.
            val translateOnItem = translatePopup?.items?.getOrNull(0)
            if (translateOnItem != null) {
                val languageCode = presenter.translatePopup.targetLanguage ?: AppLocale.instance.current().language
                translateOnItem.subtitle = getString(2131886488, java.util.Locale(languageCode).displayLanguage)
                translateOnItem.isChecked = presenter.translatedState == presenter.activeState
            }
            // The popup is anchored at the toolbar's bottom-right corner in screen coordinates: a
            // toolbar at (0, 72) that is 1080 by 168 pixels gives (1080, 240).
            val location = IntArray(2)
            binding.toolbar.getLocationOnScreen(location)
            val point = Point(
                location[0] + binding.toolbar.width,
                location[1] + binding.toolbar.height
            )
            translatePopup?.show(point)
        } else {
            finish()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The startup action runs only on a fresh start, not when restoring saved state, so it is
        // not repeated after re-creation. Ordinal 0 opens PickAddressOnMapActivity for request
        // 3227, ordinal 1 starts an AddressPicker built here once, and any other ordinal does
        // nothing.
        if (savedInstanceState == null) {
            val startupAction = intent?.getStringExtra("EXTRA_STARTUP_ACTION_STR")
            if (!startupAction.isNullOrEmpty()) {
                when (PluralHelper.ordinal(PluralHelper.valueOf(startupAction))) {
                    0 -> {
                        startActivityForResult(Intent(this, PickAddressOnMapActivity::class.java), 3227)
                    }
                    1 -> {
                        if (addressPicker == null) {
                            addressPicker = AddressPicker(this, PickerCallback(this), PickerDismiss(this))
                        }
                        addressPicker?.start()
                    }
                    else -> return
                }
            }
        }
    }

    /**
     * Every result is first passed to the address picker. Only an OK result for request 3227 that
     * carries an EXTRA_ADDRESS_OBJ becomes a point and is sent through the message store.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        addressPicker?.handleResult(requestCode, resultCode, data)
        if (resultCode != RESULT_OK || requestCode != 3227) return
        if (data != null) {
            val address = data.getParcelableExtra<LocationLink>("EXTRA_ADDRESS_OBJ")
            if (address != null) {
                val point = address.toLocationPoint()
                presenter.messageStore.sendLocation(point)
            }
        }
    }

    /**
     * Shared by all instances and read by ChatVisibility; onStart and onStop set chatVisible, and
     * onCreate sets chatType and orderId.
     */
    companion object {
        var chatVisible: Boolean = false
        var chatType: String = "TYPE_OKK"
        var orderId: String? = null
    }
}
