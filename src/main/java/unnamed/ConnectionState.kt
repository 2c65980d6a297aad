package unnamed

import android.os.Parcelable

/**
 * State of an order's paid-waiting timer, kept in OrderDetails and published by ElapsedTimeTracker:
 * ParcelableNoData while no timer runs, RouteOptions with the counted minutes while one does.
 */
abstract class ConnectionState : Parcelable
