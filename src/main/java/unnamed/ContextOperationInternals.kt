package unnamed

/*
 * Library-internal kinds moved out of ContextOperation: the coroutine library's thread-context
 * fold that saves each ThreadContextElement's previous state into its internal ThreadContextState.
 * That class is internal to kotlinx.coroutines and not in the tree, and nothing in the app builds
 * this kind. This file stays out of the build (rule 3 on left-out.txt).
 */

import kotlinx.coroutines.ThreadContextElement

fun ContextOperation.updateThreadState(p1: Any?, p2: Any?): Any? = if (p2 is ThreadContextElement<*>) {
            // Saves the element's previous thread state at state.index, then advances index; other
            // elements pass state through unchanged.
            val state = p1 as ThreadContextState
            val element = p2 as ThreadContextElement<Any?>
            val updateThreadContext = element.updateThreadContext(state.context)
            val index = state.index
            state.oldStates[index] = updateThreadContext
            state.index = index + 1
            state.elements[index] = element
            state
        } else {
            p1 as ThreadContextState
        }
