/*
 * Subclasses BaseNearestCarsOnMapHelper, passing context, lifecycle and the enabled flag through
 * unchanged and adding nothing.
 */
package ru.seltetia.cydera.helper.map

import android.content.Context
import androidx.lifecycle.Lifecycle
import ru.seltetia.cydera.common.helper.map.BaseNearestCarsOnMapHelper

class NearestCarsOnMap(context: Context, lifecycle: Lifecycle, enabled: Boolean)
    : BaseNearestCarsOnMapHelper(context, lifecycle, enabled)
