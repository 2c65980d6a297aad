// Stand-in for ML Kit's shared context (com.google.mlkit.common.sdkinternal.MlKitContext): it only
// remembers that it was set up.
package com.google.mlkit.common.sdkinternal

import android.content.Context

class MlKitContext private constructor(val applicationContext: Context) {
    companion object {
        private var instance: MlKitContext? = null

        @JvmStatic
        @Synchronized
        fun initializeIfNeeded(context: Context): MlKitContext =
            instance ?: MlKitContext(context.applicationContext ?: context).also { instance = it }
    }
}
