/*
 * CoordinatorLayout behavior that holds a drop state and carries it across save and restore in a
 * Bundle under one key. It requires the child to be a ViewGroup, treats no view as a dependency,
 * and reports that it never changes the child.
 */
package ru.seltetia.cydera.utils.backdrop

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup

import androidx.coordinatorlayout.widget.CoordinatorLayout

import unnamed.DropState

class BackdropBehavior(context: Context, attrs: AttributeSet?) : CoordinatorLayout.Behavior<View>(context, attrs) {

    /**
     * Starts as CLOSED and goes back to CLOSED on restore when no DropState is found.
     */
    var dropState = BackdropBehavior.defaultDropState

    override fun onDependentViewChanged(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        dependency.id
        return false
    }

    override fun layoutDependsOn(parent: CoordinatorLayout, child: View, dependency: View): Boolean {
        // The child type is checked before anything else, so a child that is not a ViewGroup
        // throws on every dependency check.
        if (child !is ViewGroup) throw IllegalArgumentException("BackLayout must extend a ViewGroup")
        dependency.id
        return false
    }

    override fun onRestoreInstanceState(parent: CoordinatorLayout, child: View, state: Parcelable) {
        // A state that is not a Bundle, or has no DropState under the key, falls back to the
        // default.
        dropState = (state as? Bundle)?.getSerializable(ARG_DRAWER_STATE) as? DropState ?: BackdropBehavior.defaultDropState
    }

    override fun onSaveInstanceState(parent: CoordinatorLayout, child: View): Parcelable {
        // The key written here is the one read on restore, so the two must stay the same.
        return Bundle().also { it.putSerializable(ARG_DRAWER_STATE, dropState) }
    }

    companion object {
        private const val ARG_DRAWER_STATE = "arg_drop_state"
        private val defaultDropState = DropState.CLOSED
    }
}
