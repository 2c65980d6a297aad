/*
 * Shows the rating screen for one order and acts as the view for OrderRatingPresenter. The
 * presenter drives progress, the question list, errors and the result through the OrderRatingView
 * methods. The activity feeds it the order id and each change of the overall stars. Per-question
 * stars go straight into the stored question items through onRatingClicked, so showQuestions must
 * run before a row tap counts.
 */
package ru.seltetia.cydera.ui.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.google.android.material.textfield.TextInputEditText
import moxy.presenter.InjectPresenter
import ru.seltetia.cydera.R
import ru.seltetia.cydera.mvp.presenter.OrderRatingPresenter
import ru.seltetia.cydera.ui.screens.chat.ChatActivity
import ru.seltetia.cydera.ui.view.MMessageBox
import ru.seltetia.cydera.ui.view.RateBarView
import ru.seltetia.cydera.ui.view.circular_progress.CircularProgressView
import unnamed.BaseActivity
import unnamed.CallbackDispatcher4
import unnamed.ComponentHolder
import unnamed.DriverInfoLoader
import unnamed.FindAddressRouter
import unnamed.OrderRatingView
import unnamed.RatingClickListener
import unnamed.RatingQuestionItem
import unnamed.RatingQuestionsAdapter
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.trackActivity

/**
 * Views of activity_order_rating, looked up once in onCreate. Every view callback reads them, so
 * none may run before onCreate.
 */
class OrderRatingBinding(
    val root: FrameLayout,
    val cardContent: CardView,
    val rateBar: RateBarView,
    val recyclerView: RecyclerView,
    val extra: TextInputEditText,
    val sendButton: MaterialButton,
    val okkButton: MaterialButton,
    val messageBox: MMessageBox,
    val progress: CircularProgressView,
)

/**
 * Rates a finished order: the overall stars, the per-question stars and a comment, sent by
 * RatingClickListener kind 0. Kind 1 is the quality-service button.
 */
class OrderRatingActivity : BaseActivity(), OrderRatingView {

    @InjectPresenter
    lateinit var presenter: OrderRatingPresenter

    lateinit var binding: OrderRatingBinding
    /**
     * The questions last passed to showQuestions. onRatingClicked maps a row's adapter position to
     * an index in this list.
     */
    var questions: List<RatingQuestionItem> = emptyList()

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.configure(window, false)
        super.onCreate(savedInstanceState)
        trackActivity()

        val view = layoutInflater.inflate(R.layout.activity_order_rating, null, false)
        setContentView(view)
        binding = OrderRatingBinding(
            view as FrameLayout, view.requireViewById<CardView>(R.id.card_content), view.requireViewById<RateBarView>(R.id.rate_bar),
            view.requireViewById<RecyclerView>(R.id.recycler_view), view.requireViewById<TextInputEditText>(R.id.comment_input), view.requireViewById<MaterialButton>(R.id.send_button),
            view.requireViewById<MaterialButton>(R.id.okk_button), view.requireViewById<MMessageBox>(R.id.message_box), view.requireViewById<CircularProgressView>(R.id.progress_view),
        )
        ViewUtils.applyInsets(binding.root, CallbackDispatcher4(this, 0))

        // A Moxy presenter can outlive a recreated activity, so the intent's order id is taken
        // only while the presenter has none.
        if (presenter.orderId == null) {
            // A missing extra yields the default 0, which takeIf turns into null. So no extra, or
            // an id of 0, leaves orderId null.
            presenter.orderId = intent.getLongExtra(EXTRA_ORDER_ID, 0L).takeIf { it != 0L }
        }
        binding.recyclerView.layoutManager = LinearLayoutManager(this)
        binding.rateBar.setOnRatingChangedListener { _, rating, _ -> presenter.rating = rating }
        binding.sendButton.setOnClickListener(RatingClickListener(this, 0))
        binding.okkButton.setOnClickListener(RatingClickListener(this, 1))
    }

    /**
     * The send button stays disabled until hideSendingProgress, so a second send can't start from
     * it while one is running.
     */
    override fun showSendingProgress() { binding.progress.visibility = View.VISIBLE; binding.sendButton.isEnabled = false }
    override fun hideSendingProgress() { binding.progress.visibility = View.GONE; binding.sendButton.isEnabled = true }
    override fun showLoadingProgress() { binding.progress.visibility = View.VISIBLE }
    override fun hideLoadingProgress() { binding.progress.visibility = View.GONE }
    override fun setQuestionsVisibility() { binding.recyclerView.visibility = View.VISIBLE }
    override fun hideQuestions() { binding.recyclerView.visibility = View.GONE }

    @Suppress("UNCHECKED_CAST")
    override fun showQuestions(questions: List<*>) {
        binding.recyclerView.visibility = View.VISIBLE
        // This cast doesn't check the elements; each one must be a RatingQuestionItem.
        this.questions = questions as List<RatingQuestionItem>
        // A new adapter is built on each call, so a repeated call replaces the rows instead of
        // adding to them.
        binding.recyclerView.adapter = RatingQuestionsAdapter(this, this.questions)
    }

    override fun showMessageBox() { binding.messageBox.showState("STATE_CONNECTION_ERROR") }
    override fun hideMessageBox() { binding.messageBox.hide() }
    override fun enableOkButton() { binding.okkButton.visibility = View.VISIBLE; binding.okkButton.isEnabled = true }
    override fun showOkButton() { binding.okkButton.visibility = View.VISIBLE }
    override fun hideOkButton() { binding.okkButton.visibility = View.GONE }
    /** Opens the quality-service chat about this order. */
    override fun setOrderRating(rating: Int, orderId: Long) {
        // The order id goes under extra_order_id, the same key as EXTRA_ORDER_ID.
        startActivity(Intent(this, ChatActivity::class.java).putExtra("EXTRA_CHAT_TYPE", "TYPE_OKK").putExtra("extra_order_id", orderId))
    }
    override fun setRating(rating: Float) { binding.rateBar.setRating(rating) }
    override fun enableRatingBar(enabled: Boolean) { binding.rateBar.isEnabled = enabled }
    override fun showChoiceRatingError() { Toast.makeText(this, R.string.rating_choice_error, Toast.LENGTH_SHORT).show() }

    /**
     * On success the caller gets RESULT_OK with the order id and the rating under EXTRA_ORDER_ID
     * and EXTRA_RATING. On failure only a toast is shown and the screen stays open.
     */
    override fun setRatingResult(success: Boolean, orderId: Long?, rating: Float) {
        if (success) {
            setResult(RESULT_OK, Intent().putExtra(EXTRA_ORDER_ID, orderId).putExtra(EXTRA_RATING, rating))
            finish()
        } else {
            Toast.makeText(this, R.string.service_error, Toast.LENGTH_SHORT).show()
        }
    }

    /** Calls the quality service (the city's OKK number). */
    override fun callToAction() {
        val appComponent = ComponentHolder.getAppComponent()
        // The router is built fresh on each call from the app component's driver info loader and
        // config repository.
        FindAddressRouter(appComponent.driverInfoLoader.get() as DriverInfoLoader, appComponent.configRepository.get())
            .callQualityControl(this)
    }

    companion object {
        const val EXTRA_ORDER_ID = "extra_order_id"
        const val EXTRA_RATING = "extra_rating"
        const val ratingCode = 0

        /** A star of a question row was tapped: the row's question takes that many stars. */
        @JvmStatic
        fun onRatingClicked(activity: OrderRatingActivity, itemView: View, stars: Int) {
            // For a view that isn't a bound child this returns NO_POSITION (-1). getOrNull then
            // gives null and the tap is dropped, as it also is when questions is shorter than the
            // list.
            val position = activity.binding.recyclerView.getChildAdapterPosition(itemView)
            val question = activity.questions.getOrNull(position) ?: return
            // Example: stars 3 on row 1 sets questions[1].rating to 3, and only row 1 is rebound.
            question.rating = stars
            activity.binding.recyclerView.adapter?.notifyItemChanged(position)
        }
    }
}
