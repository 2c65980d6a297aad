/*
 * Builds a plain two-line screen in code and ties it to an activity-scoped TestViewModel. onCreate
 * fetches the app component, attaches the activity to the view model and subscribes renderState2
 * to the integer state, and only after that creates the views. handleEvent turns TextMessage
 * events into short toasts.
 */
package ru.seltetia.cydera.ui.screens.test

import android.graphics.Color
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.lifecycle.ViewModelLazy
import unnamed.BaseActivity
import unnamed.ComponentHolder2
import unnamed.UiEvent
import unnamed.ItemBinding2
import unnamed.ProviderFactory4
import unnamed.StateObserver
import unnamed.TestViewModel
import unnamed.TextMessage
import javax.inject.Provider

class TestViewModelActivity :
    BaseActivity(),
    StateObserver<Int> {
    private lateinit var textView1: TextView
    lateinit var textView2: TextView
    private lateinit var appComponent: ProviderFactory4
    /** The view model's provider that ViewModelFactory (any kind above 4) reads. */
    lateinit var viewModelProvider: Provider<*>

    /**
     * The view model is resolved lazily through the activity's own ViewModelStore and default
     * factory, so the same instance comes back after a configuration change.
     */
    private val viewModel = ViewModelLazy(
        TestViewModel::class,
        { viewModelStore },
        { defaultViewModelProviderFactory },
        { defaultViewModelCreationExtras }
    )

    override fun renderState2(state: Int) {
        this.textView1.text = state.toString()
    }

    /**
     * Base handling runs first. Only TextMessage gets extra handling here; any other event type
     * passes through the when untouched.
     */
    override fun handleEvent(event: UiEvent) {
        super.handleEvent(event)
        when(event) {
            is TextMessage -> Toast.makeText(this, event.text, Toast.LENGTH_SHORT).show()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast throws ClassCastException if the component's providers are of any other type.
        this.appComponent = ((ComponentHolder2.getAppComponent().getDependencies().providers as ProviderFactory4))
        this.viewModel.value.attach(this)

        // renderState2 writes textView1, which is assigned further down, so state must not be
        // delivered before onCreate returns.
        this.viewModel.value.state.value.observe(this, ::renderState2)

        this.textView1 = TextView(this)
        this.textView1.setTextColor(Color.BLACK)
        this.textView2 = TextView(this)
        this.textView2.setTextColor(Color.BLACK)
        val linearLayout = LinearLayout(this)
        linearLayout.orientation = LinearLayout.VERTICAL
        linearLayout.gravity = 17
        linearLayout.setBackgroundColor(-1)
        linearLayout.addView(textView1)
        linearLayout.addView(textView2)
        setContentView(linearLayout)
    }
}
