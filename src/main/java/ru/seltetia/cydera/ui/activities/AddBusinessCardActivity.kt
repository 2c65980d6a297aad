/*
 * Hosts the screen where a business payment card is added or edited. The layout is inflated and
 * checked view by view, and the presenter takes its type and card from the launching intent once.
 * After that the presenter drives the screen through the view callbacks, and saveCard reads the
 * four text fields to either send an add request itself or pass the values to
 * presenter.submitCard. The presenter's type is shared state: it picks the toolbar title, the
 * visible menu items, the progress text and the save path.
 */
package ru.seltetia.cydera.ui.activities

import android.Manifest
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.analytics.FirebaseAnalytics
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.common.ui.view.FontableTextView
import ru.seltetia.cydera.common.ui.view.MScrimInsetsFrameLayout
import ru.seltetia.cydera.mvp.presenter.AddBusinessCardPresenter
import unnamed.ActivityAddBusinessCardBinding
import unnamed.AddBusinessCardView
import unnamed.AddCardAlwaysHandler
import unnamed.AddCardErrorHandler
import unnamed.AddCardResponseHandler
import unnamed.AppAlertDialog
import unnamed.AnalyticsHolder
import unnamed.ApiClient
import unnamed.CardWordEncoder
import unnamed.AndroidUtils
import unnamed.DialogFactory
import unnamed.HttpRequest
import unnamed.MainScreenHost
import unnamed.PaymentCard
import unnamed.PaymentCardResponse
import unnamed.RequestCallbacks
import unnamed.ViewFinder

class AddBusinessCardActivity : MainScreenHost(), AddBusinessCardView {
    @InjectPresenter
    lateinit var presenter: AddBusinessCardPresenter
    /**
     * Built only after every required view is found in onCreate; any method that touches it before
     * that point throws an uninitialized-property error.
     */
    private lateinit var binding: ActivityAddBusinessCardBinding
    /**
     * Each dialog is kept so that onDestroy can dismiss it; the info, permission and save dialogs
     * are also built once and reused.
     */
    private var errorDialog: AppAlertDialog? = null
    private var messageDialog: AppAlertDialog? = null
    private var saveDialog: AppAlertDialog? = null
    private var permissionDialog: AppAlertDialog? = null
    private var infoDialog: AppAlertDialog? = null
    /**
     * Stays null until onCreateOptionsMenu runs, so updateMenuItems does nothing before then.
     */
    private var menu: Menu? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        // Set before super.onCreate so the content is laid out behind the status bar from the
        // first layout pass.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        super.onCreate(savedInstanceState)
        val view = layoutInflater.inflate(R.layout.activity_add_business_card, null, false)
        // Id of the view being looked up; reported if it is missing from the layout
        var missingId = 2131296306
        // Each lookup stores its id in missingId before searching, so an early return@run leaves
        // the failing id for the exception below. The FontableTextView lookups only check that the
        // view is present and are not kept in the binding.
        run {
            if ((ViewFinder.findChildViewById(view, 2131296306) as FontableTextView?) == null) return@run
            missingId = 2131296307
            if ((ViewFinder.findChildViewById(view, 2131296307) as FontableTextView?) == null) return@run
            missingId = 2131296308
            if ((ViewFinder.findChildViewById(view, 2131296308) as FontableTextView?) == null) return@run
            missingId = 2131296309
            if ((ViewFinder.findChildViewById(view, 2131296309) as FontableTextView?) == null) return@run
            missingId = 2131297139
            val viewEtCardNumber = (ViewFinder.findChildViewById(view, 2131297139) as TextInputEditText?) ?: return@run
            missingId = 2131297140
            val viewEtCodeword = (ViewFinder.findChildViewById(view, 2131297140) as TextInputEditText?) ?: return@run
            missingId = 2131297141
            val viewEtInn = (ViewFinder.findChildViewById(view, 2131297141) as TextInputEditText?) ?: return@run
            missingId = 2131297142
            val viewEtCompanyName = (ViewFinder.findChildViewById(view, 2131297142) as TextInputEditText?) ?: return@run
            missingId = 2131297375
            val layoutCardNumber = (ViewFinder.findChildViewById(view, 2131297375) as TextInputLayout?) ?: return@run
            missingId = 2131297376
            val layoutCodeword = (ViewFinder.findChildViewById(view, 2131297376) as TextInputLayout?) ?: return@run
            missingId = 2131297377
            val layoutInn = (ViewFinder.findChildViewById(view, 2131297377) as TextInputLayout?) ?: return@run
            missingId = 2131297378
            val layoutCompanyName = (ViewFinder.findChildViewById(view, 2131297378) as TextInputLayout?) ?: return@run
            missingId = 2131297402
            val toolbar = (ViewFinder.findChildViewById(view, 2131297402) as Toolbar?) ?: return@run
            missingId = 2131297432
            if ((ViewFinder.findChildViewById(view, 2131297432) as FontableTextView?) == null) return@run
            // The root must be an MScrimInsetsFrameLayout; a different root class throws
            // ClassCastException instead of the NullPointerException below.
            val root = view as MScrimInsetsFrameLayout
            binding = ActivityAddBusinessCardBinding(
                root,
                viewEtCardNumber,
                viewEtCodeword,
                viewEtInn,
                viewEtCompanyName,
                layoutCardNumber,
                layoutCodeword,
                layoutInn,
                layoutCompanyName,
                toolbar
            )
            setContentView(root)
            // The analytics instance is created lazily and shared through AnalyticsHolder, so only
            // the first screen to get here creates it.
            if (AnalyticsHolder.analytics == null) {
                AnalyticsHolder.analytics = FirebaseAnalytics.getInstance(this)
            }
            // Logs a screen_view event with this screen's name.
            try {
                val params = Bundle()
                params.putString("screen_name", "AddBusinessCardActivity")
                AnalyticsHolder.analytics?.a(params, "screen_view")
            } catch (e: Exception) {
                // Analytics failures must not break the screen
            }
            setSupportActionBar(binding.toolbar)
            supportActionBar?.n(true)
            val data = intent
            // The intent is read only while isCardReady is false. A presenter that already holds a
            // type and card, such as one Moxy keeps across recreation, keeps its values.
            if (!presenter.isCardReady) {
                presenter.isCardReady = true
                // When the intent is null or has no EXTRA_TYPE, the presenter's current type is
                // kept.
                presenter.type = data?.getIntExtra("EXTRA_TYPE", presenter.type) ?: presenter.type
                presenter.card = data?.getParcelableExtra<PaymentCard>(EXTRA_CARD)
            }
            // Returning here skips the throw, so reaching the throw means one of the lookups above
            // failed.
            return
        }
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(missingId))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_add_business_card, menu)
        this.menu = menu
        // Menu visibility is applied here because any earlier updateMenuItems call found menu
        // still null.
        updateMenuItems()
        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dismisses every dialog that was created, so none stays attached to the window after the
        // activity is gone.
        if (errorDialog != null) errorDialog!!.dismiss()
        if (messageDialog != null) messageDialog!!.dismiss()
        if (saveDialog != null) saveDialog!!.dismiss()
        if (permissionDialog != null) permissionDialog!!.dismiss()
        if (infoDialog != null) infoDialog!!.dismiss()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit -> {
                val presenter: AddBusinessCardPresenter = presenter
                // Edit acts only for a card that came from a call and exists. Switching the type
                // to TYPE_DEFAULT makes the menu show done instead of edit, and the title becomes
                // the edit title on the next setEnabledFields.
                if (presenter.type == NEW_CARD_FROM_CALL && presenter.card != null) {
                    presenter.type = TYPE_DEFAULT
                    presenter.refreshView()
                }
            }
            R.id.menu_done -> saveCard()
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    fun updateMenuItems() {
        // A card from a call shows only edit, and every other type shows only done. For example,
        // type 100 (NEW_CARD) falls to the else branch.
        when (presenter.type) {
            NEW_CARD_FROM_CALL -> {
                menu?.findItem(R.id.menu_done)?.setVisible(false)
                menu?.findItem(R.id.menu_edit)?.setVisible(true)
            }
            TYPE_DEFAULT -> {
                menu?.findItem(R.id.menu_done)?.setVisible(true)
                menu?.findItem(R.id.menu_edit)?.setVisible(false)
            }
            else -> {
                menu?.findItem(R.id.menu_done)?.setVisible(true)
                menu?.findItem(R.id.menu_edit)?.setVisible(false)
            }
        }
    }

    override fun fillCard(card: PaymentCard) {
        binding.viewEtCompanyName.setText(card.companyName)
        binding.viewEtInn.setText(card.inn)
        binding.viewEtCardNumber.setText(card.number)
        binding.viewEtCodeword.setText(card.codeword)
    }

    /**
     * Enables exactly the fields passed in and then focuses company name if it is enabled,
     * otherwise the codeword. It also refreshes the menu and title for the current type.
     */
    override fun setEnabledFields(vararg witchFieldsEnabled: AddBusinessCardPresenter.CardField) {
        updateMenuItems()
        when (presenter.type) {
            NEW_CARD_FROM_CALL -> supportActionBar?.u(R.string.title_actionbar_new_card_from_call)
            TYPE_DEFAULT -> supportActionBar?.u(R.string.title_actionbar_edit_business_card)
            else -> supportActionBar?.u(R.string.title_actionbar_add_business_card)
        }
        binding.layoutCompanyName.setEnabled(
            witchFieldsEnabled.contains(AddBusinessCardPresenter.CardField.COMPANY_NAME)
        )
        // The end icon is shown only on enabled layouts; the codeword layout's end icon is left
        // unchanged.
        binding.layoutCompanyName.setEndIconVisible(binding.layoutCompanyName.isEnabled())
        binding.layoutInn.setEnabled(
            witchFieldsEnabled.contains(AddBusinessCardPresenter.CardField.INN)
        )
        binding.layoutInn.setEndIconVisible(binding.layoutInn.isEnabled())
        binding.layoutCardNumber.setEnabled(
            witchFieldsEnabled.contains(AddBusinessCardPresenter.CardField.CARD_NUMBER)
        )
        binding.layoutCardNumber.setEndIconVisible(binding.layoutCardNumber.isEnabled())
        binding.layoutCodeword.setEnabled(
            witchFieldsEnabled.contains(AddBusinessCardPresenter.CardField.CODEWORD)
        )
        if (binding.layoutCompanyName.isEnabled()) {
            AndroidUtils.focus(binding.viewEtCompanyName)
        } else {
            AndroidUtils.focus(binding.viewEtCodeword)
        }
    }

    override fun handleBackPress() {
        onBackPressedCompat()
    }

    override fun finishWithResult(isChanged: Boolean) {
        // RESULT_OK is set only when something changed; otherwise the activity's default result is
        // left as it is.
        if (isChanged) setResult(RESULT_OK)
        finish()
    }

    override fun showSaveConfirmation() {
        if (saveDialog == null) {
            // Built once; its action runs the same saveCard path as the done menu item.
            saveDialog = DialogFactory.createSaveDialog(this) { saveCard() }
        }
        saveDialog?.show()
    }

    /**
     * Reads all four fields and, depending on the presenter's type, either sends an add request
     * directly or passes the number and codeword to presenter.submitCard. A missing required field
     * shows the info dialog instead.
     */
    fun saveCard() {
        val presenter: AddBusinessCardPresenter = presenter
        val companyName = binding.viewEtCompanyName.text?.toString()
        val inn = binding.viewEtInn.text?.toString()
        val cardNumber = binding.viewEtCardNumber.text?.toString()
        val codeword = binding.viewEtCodeword.text?.toString()
        if (presenter.type == NEW_CARD) {
            // A new card needs all four fields to be non-empty; if any is blank, nothing is sent.
            if (!companyName.isNullOrEmpty() && !inn.isNullOrEmpty() && !cardNumber.isNullOrEmpty() && !codeword.isNullOrEmpty()) {
                var attemptsLeft = presenter.attemptsLeft
                // Each request uses up one attempt before it is sent. For example, with
                // attemptsLeft at 1 the request goes out and the count drops to 0, and the next
                // save shows the permission dialog instead.
                if (attemptsLeft <= 0) {
                    presenter.viewState.showCallPhonePermissionDialog()
                } else {
                    attemptsLeft--
                    presenter.attemptsLeft = attemptsLeft
                    presenter.viewState.showProgressMessage()
                    val request = HttpRequest(PaymentCardResponse::class.java)
                    val params = ApiClient.createRequest()
                    params.put("type_query", "add_bk_user", false)
                    // The card number and company name go through Uri.encode and the codeword
                    // through CardWordEncoder, while the INN is sent as typed.
                    params.put("card_name", if (cardNumber.isEmpty()) "" else Uri.encode(cardNumber, "UTF-8"), false)
                    params.put("card_word", CardWordEncoder.encode(codeword), false)
                    params.put("company_name", if (companyName.isEmpty()) "" else Uri.encode(companyName, "UTF-8"), false)
                    params.put("company_inn", inn, false)
                    HttpRequest.setUrl(request, ApiClient.buildUrl(params))
                    request.setValidator(RequestCallbacks.DEFAULT)
                    // All three handlers get the presenter; only the response handler also gets
                    // the number and codeword that were sent.
                    request.always(AddCardAlwaysHandler(presenter))
                    request.onResponse(AddCardResponseHandler(presenter, cardNumber, codeword))
                    request.onError(AddCardErrorHandler(presenter))
                    request.execute()
                }
            } else {
                presenter.viewState.showInfoDialog()
            }
        } else {
            val card: PaymentCard? = presenter.card
            // With no card in the presenter, this branch does nothing.
            if (card != null) {
                // A locked number takes the stored card's number and needs only the codeword.
                // Otherwise both typed fields are required.
                if (card.isNumberLocked) {
                    if (codeword.isNullOrEmpty()) {
                        presenter.viewState.showInfoDialog()
                    } else {
                        presenter.submitCard(card.number, codeword)
                    }
                } else {
                    if (!cardNumber.isNullOrEmpty() && !codeword.isNullOrEmpty()) {
                        presenter.submitCard(cardNumber, codeword)
                    } else {
                        presenter.viewState.showInfoDialog()
                    }
                }
            }
        }
    }

    override fun showInfoDialog() {
        // Built once; it tells the user that required fields are missing and has only an OK
        // button.
        if (infoDialog == null) {
            val builder = AppAlertDialog(this).Builder()
            builder.setTitle(R.string.dialog_alert_title)
            builder.setMessage(R.string.dialog_fields_required_message)
            builder.setPositiveButton(R.string.button_ok, null)
            infoDialog = builder.create()
        }
        infoDialog?.show()
    }

    override fun showCallPhonePermissionDialog() {
        if (permissionDialog == null) {
            val builder = AppAlertDialog(this).Builder()
            builder.setTitle(R.string.dialog_alert_title)
            builder.setMessage(R.string.dialog_phone_permission_required_message)
            builder.setPositiveButton(R.string.button_allow) {
                // The allow button runs CallOnLimitAction through runWithPermission with the
                // CALL_PHONE permission.
                runWithPermission(CallOnLimitAction(this), Manifest.permission.CALL_PHONE)
            }
            builder.setNegativeButton(R.string.button_ok, null)
            permissionDialog = builder.create()
        }
        permissionDialog?.show()
    }

    override fun showErrorMessage(message: Int) {
        // Unlike the info dialog, this dialog is rebuilt on every call because the message
        // changes. The previous one is dismissed first so only one is on screen.
        if (errorDialog != null) errorDialog!!.dismiss()
        val builder = AppAlertDialog(this).Builder()
        builder.setTitle(R.string.dialog_alert_title)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.button_allow) {
            runWithPermission(CallOnErrorAction(this), Manifest.permission.CALL_PHONE)
        }
        builder.setNegativeButton(R.string.button_ok, null)
        errorDialog = builder.create()
        errorDialog!!.show()
    }

    override fun showMessage(message: Int) {
        // Rebuilt on every call for the same reason, with a single OK button.
        if (messageDialog != null) messageDialog!!.dismiss()
        val builder = AppAlertDialog(this).Builder()
        builder.setTitle(R.string.dialog_alert_title)
        builder.setMessage(message)
        builder.setPositiveButton(R.string.button_ok, null)
        messageDialog = builder.create()
        messageDialog!!.show()
    }

    override fun showProgressMessage() {
        // The save text is used for NEW_CARD and the update text for every other type.
        showProgress(
            if (presenter.type == NEW_CARD) R.string.message_operation_save_in_progress
            else R.string.message_operation_update_in_progress
        )
    }

    companion object {
        /**
         * Type values kept in presenter.type: NEW_CARD takes the request path in saveCard, and the
         * other two submit through the presenter.
         */
        const val NEW_CARD = 100
        const val NEW_CARD_FROM_CALL = 101
        const val TYPE_DEFAULT = 102
        const val EXTRA_CARD = "EXTRA_CARD"
    }
}
