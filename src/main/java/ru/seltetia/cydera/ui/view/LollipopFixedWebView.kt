/*
 * A WebView subclass that adds no behavior and only passes on the context and attributes.
 */
package ru.seltetia.cydera.ui.view

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class LollipopFixedWebView(context: Context, attrs: AttributeSet?) : WebView(context, attrs)
