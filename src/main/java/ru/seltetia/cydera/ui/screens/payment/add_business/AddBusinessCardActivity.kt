/*
 * Runs a form for adding, viewing or editing a business card with four fields: company name, card
 * number, INN and codeword. Which mode applies is held by the presenter. onCreate binds the views
 * and, the first time only, copies the mode and card from the intent into the presenter. The
 * presenter then fills the fields and calls setFieldsEnabled, which also refreshes the title and
 * the menu. Choosing save validates the fields here, then either starts an add request in the
 * presenter's scope or calls presenter.updateCard. Both paths end in handleCardResult, which calls
 * back finishWithResult or one of the error dialogs.
 */
package ru.seltetia.cydera.ui.screens.payment.add_business

import unnamed.trackActivity
import android.app.Activity
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.widget.FrameLayout
import androidx.annotation.StringRes
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.core.content.IntentCompat
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.launch
import moxy.presenter.InjectPresenter
import moxy.presenterScope
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import unnamed.Card
import unnamed.AddBusinessCardView
import unnamed.ConfigRepository
import unnamed.ComponentHolder
import unnamed.BusinessCardField
import unnamed.DialogAction
import unnamed.DialogBuilder
import unnamed.DialogFactory
import unnamed.AppAlertDialog
import unnamed.DriverInfoLoader
import unnamed.FindAddressRouter
import unnamed.ViewUtils
import unnamed.ItemOrderCardBinding
import unnamed.BaseActivity
import unnamed.ViewBindingUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler

class AddBusinessCardActivity : BaseActivity(), AddBusinessCardView {

    /**
     * Moxy injects this through the generated binder, and the same presenter instance outlives
     * activity recreation. That is why its fields, not this activity's, carry the mode and card.
     */
    @InjectPresenter
    lateinit var presenter: AddBusinessCardPresenter

    internal lateinit var binding: ItemOrderCardBinding
    /**
     * limitDialog and validationDialog are built once and shown again on later calls.
     * progressDialog is one slot shared by the progress, error and retry dialogs, so each new one
     * dismisses the dialog before it.
     */
    private var limitDialog: AppAlertDialog? = null
    private var validationDialog: AppAlertDialog? = null
    private var progressDialog: AppAlertDialog? = null

    private var menu: Menu? = null
    internal lateinit var cardHelper: FindAddressRouter
    /**
     * This is an alias for cardHelper, so reading it before onCreate has run throws
     * UninitializedPropertyAccessException, just like cardHelper.
     */
    internal val gfCallUtils: FindAddressRouter get() = cardHelper

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val appComponent = ComponentHolder.getAppComponent()
        // Both dependencies come from app-component providers and are cast. If a provider returns
        // another type, the cast throws ClassCastException here.
        this.cardHelper = FindAddressRouter(
                appComponent.driverInfoLoader.get() as DriverInfoLoader,
                appComponent.configRepository.get() as ConfigRepository
        )

        // Inflate the layout; every required view must be present, otherwise the missing id is reported
        val view = layoutInflater.inflate(R.layout.activity_add_business_card, null, false)
        // id always holds the view looked up last, so when a lookup fails the throw below names
        // that view. For example, if card_view is absent, the loop breaks with id equal to
        // R.id.card_view.
        var id = R.id.add_card_caption_card_number
        // The body runs once. Any missing view breaks to the throw, while the success path returns
        // before it.
        bindViews@ do {
            // The caption views and the hint view are only checked for presence. They are not kept
            // in the binding.
            if (ViewBindingUtils.findChildViewById(view, id) as FontableTextView? == null) break@bindViews
            id = R.id.add_card_caption_codeword
            if (ViewBindingUtils.findChildViewById(view, id) as FontableTextView? == null) break@bindViews
            id = R.id.add_card_caption_company_name
            if (ViewBindingUtils.findChildViewById(view, id) as FontableTextView? == null) break@bindViews
            id = R.id.add_card_caption_inn
            if (ViewBindingUtils.findChildViewById(view, id) as FontableTextView? == null) break@bindViews
            id = R.id.card_view
            val cardView = ViewBindingUtils.findChildViewById(view, id) as CardView? ?: break@bindViews
            id = R.id.view_et_card_number
            val viewEtCardNumber = ViewBindingUtils.findChildViewById(view, id) as TextInputEditText? ?: break@bindViews
            id = R.id.view_et_codeword
            val viewEtCodeword = ViewBindingUtils.findChildViewById(view, id) as TextInputEditText? ?: break@bindViews
            id = R.id.view_et_company_name
            val viewEtCompanyName = ViewBindingUtils.findChildViewById(view, id) as TextInputEditText? ?: break@bindViews
            id = R.id.view_et_inn
            val viewEtInn = ViewBindingUtils.findChildViewById(view, id) as TextInputEditText? ?: break@bindViews
            id = R.id.view_til_card_number
            val viewTilCardNumber = ViewBindingUtils.findChildViewById(view, id) as TextInputLayout? ?: break@bindViews
            id = R.id.view_til_codeword
            val viewTilCodeword = ViewBindingUtils.findChildViewById(view, id) as TextInputLayout? ?: break@bindViews
            id = R.id.view_til_company_name
            val viewTilCompanyName = ViewBindingUtils.findChildViewById(view, id) as TextInputLayout? ?: break@bindViews
            id = R.id.view_til_inn
            val viewTilInn = ViewBindingUtils.findChildViewById(view, id) as TextInputLayout? ?: break@bindViews
            id = R.id.view_toolbar
            val toolbar = ViewBindingUtils.findChildViewById(view, id) as Toolbar? ?: break@bindViews
            id = R.id.view_tv_hint
            if (ViewBindingUtils.findChildViewById(view, id) as FontableTextView? == null) break@bindViews

            // This assumes the layout root is a FrameLayout. Any other root type throws
            // ClassCastException.
            val root = view as FrameLayout
            binding = ItemOrderCardBinding(
                    root, cardView,
                    viewEtCardNumber, viewEtCodeword, viewEtCompanyName, viewEtInn,
                    viewTilCardNumber, viewTilCodeword, viewTilCompanyName, viewTilInn,
                    toolbar, 0
            )
            setContentView(root)
            // setSupportTitle works only after this line: before the toolbar becomes the action
            // bar, supportActionBar is null and title changes are silently skipped.
            setSupportActionBar(binding.toolbar)
            supportActionBar?.setDisplayHomeAsUpEnabled(true)

            ViewUtils.apply(binding.root, WindowInsetsPaddingHandler(this, 2))

            val startIntent = intent
            // The presenter survives rotation, so without this guard a recreated activity would
            // copy the extras again. That would reset an edit-mode switch back to the mode the
            // intent was started with.
            if (!presenter.initialized) {
                presenter.initialized = true

                // If EXTRA_TYPE is missing, the presenter keeps its current mode, which defaults
                // to MODE_ADD (100).
                presenter.mode = startIntent?.getIntExtra("EXTRA_TYPE", presenter.mode) ?: presenter.mode
                // card stays null when there is no extra. In that case onFirstViewAttach shows no
                // card, and the edit item does nothing.
                presenter.card = startIntent?.let {
                    IntentCompat.getParcelableExtra(it, "EXTRA_CARD", Card::class.java)
                }
            }
            return
        } while (false)
        throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))
    }

    /**
     * The presenter may already have set the mode before the menu exists. Updating here covers
     * that case, and keeping the menu lets setFieldsEnabled change the items later. Before this
     * runs, updateMenuItems does nothing because every call on menu is null-safe.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.activity_add_card, menu)
        this.menu = menu
        updateMenuItems()
        return super.onCreateOptionsMenu(menu)
    }

    private fun updateMenuItems() {
        // Show mode offers only edit. Add and edit modes, and any other mode value, offer only
        // save.
        when (presenter.mode) {
            AddBusinessCardPresenter.MODE_SHOW -> {
                menu?.findItem(R.id.menu_item_save)?.isVisible = false
                menu?.findItem(R.id.menu_item_edit)?.isVisible = true
            }
            else -> {
                menu?.findItem(R.id.menu_item_save)?.isVisible = true
                menu?.findItem(R.id.menu_item_edit)?.isVisible = false
            }
        }
    }

    /**
     * The dialogs are dismissed here so none stays attached to the destroyed activity.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressDialog?.dismiss()
        limitDialog?.dismiss()
        validationDialog?.dismiss()
    }

    /**
     * Any item that is neither save nor edit, including the home/up arrow, finishes the screen.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_item_save -> saveCard()
            R.id.menu_item_edit -> {
                if (presenter.mode == AddBusinessCardPresenter.MODE_SHOW && presenter.card != null) {
                    // applyFieldsState goes through setFieldsEnabled, which refreshes the menu and
                    // the title for the new mode.
                    presenter.mode = AddBusinessCardPresenter.MODE_EDIT
                    presenter.applyFieldsState()
                }
            }
            else -> finish()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Add mode needs all four fields. A locked card needs only the codeword. An unlocked card
     * needs INN and codeword, but only the codeword is passed to updateCard. With no card in
     * non-add mode, nothing happens. The save item is hidden in show mode, so the else branch is
     * reached from edit mode.
     */
    private fun saveCard() {
        val presenter = this.presenter
        val name = binding.viewEtCompanyName.text?.toString()
        val number = binding.cardNumber.text?.toString()
        val inn = binding.inn.text?.toString()
        val codeword = binding.viewEtCodeword.text?.toString()

        if (presenter.mode == AddBusinessCardPresenter.MODE_ADD) {
            if (name.isNullOrEmpty() || number.isNullOrEmpty() || inn.isNullOrEmpty() || codeword.isNullOrEmpty()) {
                presenter.viewState.showValidationDialog()
            } else if (presenter.attemptsLeft <= 0) {
                presenter.viewState.showLimitDialog()
            } else if (presenter.saveJob?.isActive != true) {
                // The request runs in the presenter's scope rather than the activity's, so it
                // keeps running if the activity is recreated.
                presenter.saveJob = presenter.presenterScope.launch {
                    val resource = presenter.cardRepository.addBusinessCard(cardNumber = number, inn = inn, businessCodeword = codeword, companyName = name)
                    AddBusinessCardPresenter.handleCardResult(presenter, resource)
                }
            }
        } else {
            presenter.card?.let {
                if (it.locked) {
                    if (codeword.isNullOrEmpty()) {
                        presenter.viewState.showValidationDialog()
                    } else {
                        presenter.updateCard(it, codeword)
                    }
                } else {
                    if (inn.isNullOrEmpty() || codeword.isNullOrEmpty()) {
                        presenter.viewState.showValidationDialog()
                    } else {
                        presenter.updateCard(it, codeword)
                    }
                }
            }
        }
    }

    /**
     * A failed or cancelled finish leaves the activity result at its default, RESULT_CANCELED.
     */
    override fun finishWithResult(isSuccess: Boolean) {
        if (isSuccess) {
            setResult(Activity.RESULT_OK)
        }
        finish()
    }

    override fun showLimitDialog() {
        if (limitDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.attention)
            builder.setMessageFromResource(R.string.business_card_bad_codeword_text)
            builder.setPositiveButton(R.string.call, DialogAction(this, DIAL_BUTTON_INDEX))
            builder.setNegativeButton(R.string.ok, null)
            limitDialog = builder.buildDialog()
        }
        limitDialog?.show()
    }

    override fun showValidationDialog() {
        if (validationDialog == null) {
            val builder = DialogBuilder(AppAlertDialog(this), 4)
            builder.setTitle(R.string.attention)
            builder.setMessageFromResource(R.string.alert_enter_all_descriptions)
            builder.setPositiveButton(R.string.ok, null)
            validationDialog = builder.buildDialog()
        }
        validationDialog?.show()
    }

    /**
     * Every mode except add gets the "saved" title.
     */
    override fun updateTitle() {
        setSupportTitle(if (presenter.mode == AddBusinessCardPresenter.MODE_ADD)
            R.string.title_business_card_added
        else R.string.title_business_card_saved
        )
    }

    override fun showCard(card: Card) {
        binding.viewEtCompanyName.setText(card.companyName)
        binding.cardNumber.setText(card.cardName)
        binding.inn.setText(card.companyInn)
        binding.viewEtCodeword.setText(card.cardWord)
    }

    /**
     * Fields not listed are disabled, and their end icons are hidden. An empty call, as in show
     * mode, disables all four fields.
     */
    override fun setFieldsEnabled(vararg witchFieldsEnabled: BusinessCardField) {
        updateMenuItems()

        // The title is set each time the field state changes, so it follows a switch from show to
        // edit.
        when (presenter.mode) {
            AddBusinessCardPresenter.MODE_SHOW -> setSupportTitle(R.string.title_view_business_card)
            AddBusinessCardPresenter.MODE_EDIT -> setSupportTitle(R.string.title_edit_business_card)
            else -> setSupportTitle(R.string.title_add_business_card)
        }

        binding.companyNameLayout.isEnabled = witchFieldsEnabled.contains(BusinessCardField.COMPANY_NAME)
        binding.companyNameLayout.isEndIconVisible = binding.companyNameLayout.isEnabled
        binding.innLayout.isEnabled = witchFieldsEnabled.contains(BusinessCardField.INN)
        binding.innLayout.isEndIconVisible = binding.innLayout.isEnabled
        binding.cardNumberLayout.isEnabled = witchFieldsEnabled.contains(BusinessCardField.CARD_NUMBER)
        binding.cardNumberLayout.isEndIconVisible = binding.cardNumberLayout.isEnabled
        binding.codewordLayout.isEnabled = witchFieldsEnabled.contains(BusinessCardField.CODEWORD)
        binding.codewordLayout.isEndIconVisible = binding.codewordLayout.isEnabled

        // The company-name field is enabled only in add mode. In edit and show modes the keyboard
        // targets the codeword field, even when that field is disabled.
        if (binding.companyNameLayout.isEnabled) {
            ViewUtils.showKeyboard(binding.viewEtCompanyName)
        } else {
            ViewUtils.showKeyboard(binding.viewEtCodeword)
        }
    }

    /**
     * The dialog goes into the progressDialog slot, replacing any progress dialog still open when
     * the result arrives.
     */
    override fun showErrorWithRetry(error: String) {
        progressDialog?.dismiss()
        val builder = DialogBuilder(AppAlertDialog(this), 4)
        builder.setTitle(R.string.attention)
        builder.setMessage(error)
        builder.setPositiveButton(R.string.call, DialogAction(this, RETRY_BUTTON_INDEX))
        builder.setNegativeButton(R.string.ok, null)
        progressDialog = builder.buildDialog().also { it.show() }
    }

    override fun showError(error: String) {
        progressDialog?.dismiss()
        val builder = DialogBuilder(AppAlertDialog(this), 4)
        builder.setTitle(R.string.attention)
        builder.setMessage(error)
        builder.setPositiveButton(R.string.ok, null)
        progressDialog = builder.buildDialog().also { it.show() }
    }

    override fun showProgress() {
        progressDialog?.dismiss()
        progressDialog = DialogFactory.showDialog(this, DialogAction(this, PROGRESS_BUTTON_INDEX)).also { it.show() }
    }

    private fun setSupportTitle(@StringRes titleRes: Int) {
        supportActionBar?.setTitle(titleRes)
    }

    /**
     * Each index is passed to DialogAction from a different dialog: the dial index from the limit
     * dialog, the retry index from the retry dialog and the progress index from the progress
     * dialog.
     */
    companion object {
        private const val PROGRESS_BUTTON_INDEX = 1
        private const val RETRY_BUTTON_INDEX = 2
        private const val DIAL_BUTTON_INDEX = 0
    }
}
