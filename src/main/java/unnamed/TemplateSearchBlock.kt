package unnamed

import android.content.Intent
import kotlin.coroutines.Continuation
import kotlinx.coroutines.CoroutineScope
import ru.seltetia.cydera.ui.activities.SelectCountryActivity
import ru.seltetia.cydera.ui.screens.auth.SigninPhoneFragment

/** Opens the country template catalog; the pick comes back to the fragment under request 1246. */
class TemplateSearchBlock(private val fragment: SigninPhoneFragment, completion: Continuation<*>?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val context = fragment.context ?: return
        fragment.startActivityForResult(Intent(context, SelectCountryActivity::class.java), 1246)
    }
}
