// Stand-in for the map SDK's traffic button (ru.alneria.sdk.traffic.TrafficControl): a map control with no behaviour of its own.
package ru.alneria.sdk.traffic

import android.content.Context
import android.util.AttributeSet
import ru.alneria.sdk.map.PlainMapControl

class TrafficControl @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : PlainMapControl(context, attrs)
