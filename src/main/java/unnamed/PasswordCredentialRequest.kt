/*
 * Marks both credential bundles as not allowing auto-select and gives them a type priority value
 * of 1000, writing into the Bundle objects the caller passed in.
 */
package unnamed

import android.os.Bundle

class PasswordCredentialRequest(val requestData: Bundle, val candidateQueryData: Bundle, val allowedProviders: Set<*>) {
   init {
       requestData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false)
       candidateQueryData.putBoolean("androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED", false)
       requestData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 1000)
       candidateQueryData.putInt("androidx.credentials.BUNDLE_KEY_TYPE_PRIORITY_VALUE", 1000)
   }
}
