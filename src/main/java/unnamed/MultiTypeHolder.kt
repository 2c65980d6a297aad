/*
 * Uses one class as several unrelated holders. Each constructor fixes a type code and fills three
 * untyped slots. The other methods cast those slots to whatever a particular constructor stored,
 * so each method only fits holders built by the matching constructor. Examples are the dialog
 * holders, the map holder with its listener list and the no-argument holder whose prime is filled
 * in on first use.
 */
package unnamed

import androidx.viewbinding.ViewBinding
import android.content.Context
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import com.google.android.material.card.MaterialCardView
import java.math.BigInteger
import java.util.Collections
import ru.seltetia.cydera.R
import ru.seltetia.cydera.ui.view.FontableTextView
import ru.seltetia.cydera.ui.view.main.PromoButton

/** The safe prime of RFC 3526's 2048-bit MODP group (group 14). */
private val MODP_2048_PRIME = BigInteger(
    "FFFFFFFFFFFFFFFFC90FDAA22168C234C4C6628B80DC1CD129024E088A67CC74020BBEA63B139B22514A08798E3404DD" +
        "EF9519B3CD3A431B302B0A6DF25F14374FE1356D6D51C245E485B576625E7EC6F44C42E9A637ED6B0BFF5CB6F406B7ED" +
        "EE386BFB5A899FA5AE9F24117C4B1FE649286651ECE45B3DC2007CB8A163BF0598DA48361C55D39A69163FA8FD24CF5F" +
        "83655D23DCA3AD961C62F356208552BB9ED529077096966D670C354E4ABC9804F1746C08CA18217C32905E462E36CE3B" +
        "E39E772C180E86039B2783A2EC07A28FB5C55DF06F4C52C9DE2BCBF6955817183995497CEA956AE515D2261898FA0510" +
        "15728E5A8AACAA68FFFFFFFFFFFFFFFF", 16
)

/**
 * Holds up to three values whose meaning depends on [type].
 */
class MultiTypeHolder : ViewBinding {

    // Exposed to Java as plain fields with no getters or setters.
    @JvmField
    var primary: Any? = null
    @JvmField
    var secondary: Any? = null
    @JvmField
    var extra: Any? = null
    @JvmField
    var type: Int

    // Every other constructor delegates here first, so type is set before any slot is filled.
    constructor(type: Int) {
        this.type = type
    }

    constructor(primary: Any?, secondary: Any?, extra: Any?, type: Int) : this(type) {
        this.primary = primary
        this.secondary = secondary
        this.extra = extra
    }


    // Casts primary to the view class listed for type. Types not listed, such as 23, fall through
    // to PromoButton, which matches the PromoButton that the type-23 constructor stores in
    // primary.
    override fun getRoot(): View {
        return when (type) {
            2 -> primary as FrameLayout
            6 -> primary as ConstraintLayout
            7 -> primary as LinearLayout
            8 -> primary as MaterialCardView
            12 -> primary as LinearLayout
            13 -> primary as FrameLayout
            15 -> primary as CardView
            else -> primary as PromoButton
        }
    }

    // Type 0 holds the context in primary, the built dialog wrapper in secondary and its message
    // TextView in extra.
    constructor(context: Context) : this(0) {
        this.primary = context;
        val builder = TypedWrapper(AppAlertDialog(context), 4)
        builder.inflateCustomView(R.layout.progress_widget)
        builder.setNegativeButton(R.string.dialog_alert_title, null)
        val wrapper = builder.buildDialog()
        secondary = wrapper;
        // run is skipped when dialog is null, so extra is then null.
        extra = wrapper.dialog?.run { findViewById<TextView>(R.id.message) };
        trackObject(context, this);
    }

    constructor(context: Context, onPositiveButtonClick: () -> Unit, onNegativeButtonClick: () -> Unit) : this(20) {
        // The positive button calls primary and the negative button calls extra.
        primary = onPositiveButtonClick
        extra = onNegativeButtonClick

        val builder = AppAlertDialog(context);
        val wrapper = TypedWrapper(builder, 4)
        wrapper.inflateCustomView(R.layout.twitter_login_dialog)

        // The lambdas read extra and primary at click time, so later reassigning those fields
        // changes which callback a click invokes.
        wrapper.setNegativeButton(R.string.common_google_play_services_enable_button) { (extra as () -> Unit)() }

        wrapper.setPositiveButton(R.string.common_signin_button_text) { (primary as () -> Unit)() }
        builder.cancelable = false

        secondary = wrapper.buildDialog();

    }

    // Type 10 keeps listeners in a synchronized list in secondary. extra starts null, so
    // getCameraPadding falls back to the map camera.
    constructor(map: ru.alneria.sdk.map.Map) : this(10) {
        primary = map;
        secondary = Collections.synchronizedList(ArrayList<PaddingsConsumer>());
    }

    // Type 16 leaves secondary null, so the first getPrime call fills it.
    constructor() : this(16) {
        this.extra = BigInteger("5");
    }

    /** The key exchange's prime, the name that GenerateKeyLambda calls [getPrime] by. */
    fun generatePrime(): BigInteger = getPrime()

    constructor(button: PromoButton, header: View, container: LinearLayout, footer: FontableTextView) : this(23) {
        this.primary = button;
        this.secondary = header;
        this.extra = footer
    }

    /**
     * Adds padding listener if it wasn't previously added
     */
    fun addPaddingsListener(listener: PaddingsConsumer) {
        // Locks the list itself, the monitor synchronizedList uses, so contains and add act as one
        // step and a listener equal to one already present is not added twice.
        synchronized(secondary as MutableList<PaddingsConsumer>) {
            if (!(secondary as  MutableList<PaddingsConsumer>).contains(listener))
                (secondary as  MutableList<PaddingsConsumer>).add(listener)
        }
    }

    fun getCameraPadding(): PaddingInsets {
        // A non-null extra wins. Otherwise the map camera padding is copied into a new
        // PaddingInsets on every call.
        return extra as PaddingInsets? ?: with((primary as ru.alneria.sdk.map.Map).camera.padding) {
            PaddingInsets(left, top, right, bottom)
        }
    }

    fun getPrime(): BigInteger {
        // Casting null to BigInteger? succeeds, so the first call on a type-16 holder takes this
        // branch.
        if (secondary as BigInteger? == null) {
            // The group's prime is set on first call and cached in secondary.
            secondary = MODP_2048_PRIME
        }
        return secondary as BigInteger
    }
}
