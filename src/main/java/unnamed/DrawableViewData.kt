/*
 * Pairs a circular progress drawable with its callback delegate.
 */
package unnamed

data class DrawableViewData(val drawable: androidx.swiperefreshlayout.widget.CircularProgressDrawable,
                            val callback: DrawableCallbackDelegate)
