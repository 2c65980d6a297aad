package ru.seltetia.cydera.ui.activities.rules

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.FrameLayout
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.button.MaterialButton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import ru.seltetia.cydera.R
import unnamed.AppComponent
import unnamed.AuctionRulesAgreementCheck
import unnamed.BaseActivity
import unnamed.ClickDispatcher4
import unnamed.ComponentHolder
import unnamed.SyncManager
import unnamed.ViewUtils
import unnamed.WindowHelper
import unnamed.WindowInsetsPaddingHandler
import unnamed.trackActivity

/** Views of activity_auction_rules that the screen and its insets handler use. */
class ActivityAuctionRulesBinding(
    val root: FrameLayout,
    val toolbar: Toolbar,
    val cardContent: CardView,
    val agreementCard: View,
    val button: MaterialButton,
)

/**
 * The auction rules, opened before the first auction order (request code 2714). The button accepts
 * the rules on the server ("license_auction" flag) and returns RESULT_OK; when the rules are
 * already accepted it only returns RESULT_OK.
 */
class AuctionRulesActivity : BaseActivity() {
    lateinit var binding: ActivityAuctionRulesBinding
    lateinit var userAgreementsInteractor: SyncManager
    val scope: CoroutineScope get() = lifecycleScope

    /** Set once the agreement sync answered: true when the rules were accepted before. */
    var loaded = false
    val rulesAccepted: Boolean get() = loaded

    override fun onCreate(savedInstanceState: Bundle?) {
        WindowHelper.setDefaultWindowFlags(window, false)
        userAgreementsInteractor = (ComponentHolder.getAppComponent() as AppComponent).pairBinding2.get() as SyncManager
        super.onCreate(savedInstanceState)
        trackActivity()

        setContentView(R.layout.activity_auction_rules)
        binding = ActivityAuctionRulesBinding(
            findViewById(R.id.auction_rules_root),
            findViewById(R.id.auction_rules_toolbar),
            findViewById(R.id.auction_rules_card_content),
            findViewById(R.id.auction_rules_agreement_card),
            findViewById(R.id.auction_rules_button),
        )
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        ViewUtils.applyInsets(binding.root, WindowInsetsPaddingHandler(this, 6))
        binding.button.setOnClickListener(ClickDispatcher4(this, 4))
        scope.launch { AuctionRulesAgreementCheck(this@AuctionRulesActivity) }
    }

    /** Shows the given text on the button and blocks it while the acceptance is sent. */
    fun setTitleRes(resId: Int) {
        binding.button.setText(resId)
        binding.button.isEnabled = false
    }

    fun resetState() {
        binding.button.setText(R.string.auction_rules_accept)
        binding.button.isEnabled = true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
