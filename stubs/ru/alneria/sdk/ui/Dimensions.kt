// Stand-in for the map SDK's size helper (ru.alneria.sdk.ui.dp): density-independent pixels to pixels.
package ru.alneria.sdk.ui

import android.content.Context
import kotlin.math.roundToInt

fun Context.dp(value: Int): Int = (value * resources.displayMetrics.density).roundToInt()
