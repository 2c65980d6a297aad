/*
 * Maps an integer action id, fixed at construction, to one of a fixed list of click behaviours,
 * such as opening policy, agreement or legal links, showing an endpoint picker, or toasting the
 * Firebase installation id. Each click looks the id up in that list and runs the matching lambda
 * with the clicked view.
 */
package unnamed

import android.view.View
import android.widget.Toast
import com.google.firebase.FirebaseApp
import com.google.firebase.installations.FirebaseInstallationsApi

class ActionClickListener(val actionId: Int) : View.OnClickListener {

    /**
     * A position in this list is the action id, so indices 0 and 2 open the same privacy policy
     * link, and reordering entries changes what every existing id does.
     */
    private val actions: List<(View) -> Unit> = listOf(
        { view: View -> LinkUtils.openLink(view.context, PrivacyPolicyUrlProvider) },
        { view: View -> LinkUtils.openLink(view.context, UserAgreementUrlProvider) },
        { view: View -> LinkUtils.openLink(view.context, PrivacyPolicyUrlProvider) },
        { view: View -> LinkUtils.openLink(view.context, LegalUrlProvider) },
        { view: View -> null!! },
        { view: View ->
            val fullHostList = ServerConfig.endpoints

            fullHostList.joinToString("\n") {
                it.host.toString()
            }
        },
        { view: View ->
            val fullHostList = ServerConfig.endpoints

            val dialog = ItemPickerBottomSheet(view.context) { hostId ->
            }
            // Each picker item uses the endpoint's list index as its id and shows host and minor
            // joined by a colon, e.g. host h with minor 3 becomes h:3.
            dialog.setItems(fullHostList.mapIndexed { index, endpoint ->
                LabeledItem(
                    index,
                    "${endpoint.host}:${endpoint.minor}",
                    0
                )
            })

            dialog.show()
        },
        { v ->
            val idTask = FirebaseApp.getInstance().get(FirebaseInstallationsApi::class.java).id
            // The id lookup is asynchronous, and the success and failure listeners each show a
            // long toast using the clicked view's context.
            idTask.addOnSuccessListener { id ->
                Toast.makeText(v.context, "FID: $id", Toast.LENGTH_LONG).show()

            }
            idTask.addOnFailureListener { exception ->
                Toast.makeText(v.context, "Failed FID: $exception", Toast.LENGTH_LONG).show()

            }
        }
    )

    /**
     * Used for any id outside 0..7, including negative ids.
     */
    private val defaultAction: (View) -> Unit = { view -> LinkUtils.openLink(view.context, OfferUrlProvider) }

    override fun onClick(v: View) {
        // Ids without an entry in the list fall back to the default link.
        actions.getOrElse(actionId) { defaultAction }(v)
    }
}
