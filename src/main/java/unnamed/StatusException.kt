package unnamed

import com.google.android.gms.common.api.ApiException

/** A Play services call failure carrying its Status, under the name this code uses. */
typealias StatusException = ApiException
