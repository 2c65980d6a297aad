/*
 * Turns lifecycle events into work on the handler's target, which each factory function pairs with
 * a kind number. The recreator and restore handlers accept only ON_CREATE as their first event.
 * They unregister themselves before doing any work, so each runs once per registration. The other
 * handlers ensure an activity's view model store, switch a toggle off, or open and close a restore
 * window on start and stop.
 */
package unnamed

import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.GeneratedAdapter
import androidx.lifecycle.Lifecycle.Event as LifecycleEvent
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner

// Moved aside from LifecycleEventHandler (rule 3): the androidx lifecycle/savedstate observer roles
// R8 merged into it (Recreator, ComponentActivity's view model store and input observers,
// CompositeGeneratedAdaptersObserver, SavedStateRegistry's restore toggle). Nothing in the app
// builds these roles; the served androidx libraries provide them. They need RecreatableComponent,
// RecreationCallback, SavedStateHandleAttacher, StateToggle, RestorableStateProvider.

fun lifecycleEventHandlerOf(generatedAdapters: Array<GeneratedAdapter>) = LifecycleEventHandler(generatedAdapters, 2)

fun lifecycleEventHandlerOf(owner: SavedStateRegistryOwner) = LifecycleEventHandler(owner, 0)

fun lifecycleEventHandlerOf(provider: RestorableStateProvider) = LifecycleEventHandler(provider, 5)

/**
 * A first event other than ON_CREATE throws AssertionError. Removing the observer before the
 * restore keeps a later event from recreating the components a second time.
 */
fun LifecycleEventHandler.onRecreatorStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
  val owner = target as SavedStateRegistryOwner
  if (event != LifecycleEvent.ON_CREATE) {
    throw AssertionError("Next event must be ON_CREATE")
  }
  source.lifecycle.removeObserver(this)
  // With no bundle under the Restarter key there is nothing to recreate, so it returns quietly.
  val bundle = owner.savedStateRegistry.consumeRestoredStateForKey("androidx.savedstate.Restarter") ?: return
  val classes = bundle.getStringArrayList("classes_to_restore")
    ?: throw IllegalStateException("SavedState with restored state for the component \"androidx.savedstate.Restarter\" must contain list of strings by the key \"classes_to_restore\"")
  // Each listed class needs a no-argument constructor and must extend RecreatableComponent. The
  // first failure throws and leaves the later classes untouched.
  for (className in classes) {
    val componentClass = try {
      Class.forName(className, false, LifecycleEventHandler::class.java.classLoader)
        .asSubclass(RecreatableComponent::class.java)
    } catch (e: ClassNotFoundException) {
      throw RuntimeException("Class $className wasn't found", e)
    }
    val declaredConstructor = try {
      componentClass.getDeclaredConstructor()
    } catch (e: NoSuchMethodException) {
      throw IllegalStateException("Class " + componentClass.simpleName
        + " must have default constructor in order to be automatically recreated", e)
    }
    // This lets a private no-argument constructor be called as well.
    declaredConstructor.isAccessible = true
    val component = try {
      declaredConstructor.newInstance()
    } catch (e: Exception) {
      throw RuntimeException("Failed to instantiate $className", e)
    }
    // The instance is only checked here. A class that is not a RecreationCallback fails with
    // ClassCastException.
    component as RecreationCallback
    if (owner !is ViewModelStoreOwner) {
      throw IllegalStateException("Internal error: OnRecreation should be registered only on components that implement ViewModelStoreOwner. Received owner: $owner")
    }
    val viewModelStore = owner.viewModelStore
    val savedStateRegistry = owner.savedStateRegistry
    val viewModels = viewModelStore.map
    // The loop walks a copy of the keys, not the live map, while attach runs. A key whose value is
    // null is skipped.
    for (key in HashSet(viewModels.keys)) {
      val viewModel = viewModels[key] ?: continue
      SavedStateHandleAttacher.attach(viewModel, savedStateRegistry, owner.lifecycle)
    }
    if (HashSet(viewModels.keys).isNotEmpty()) {
      savedStateRegistry.d()
    }
  }
}

/**
 * This runs on whatever event comes first, then unregisters, so the store is ensured once.
 */
fun LifecycleEventHandler.onViewModelStoreStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
  val activity = target as ComponentActivity
  activity.ensureViewModelStore()
  activity.lifecycle.removeObserver(this)
}

fun LifecycleEventHandler.onGeneratedAdaptersStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
  HashMap<Any, Any>()
  @Suppress("UNCHECKED_CAST")
  val generatedAdapters = target as Array<GeneratedAdapter>
  // a non-empty adapter array fails with a NullPointerException
  if (generatedAdapters.isNotEmpty()) {
    generatedAdapters[0]
    throw NullPointerException()
  }
  if (generatedAdapters.isNotEmpty()) {
    generatedAdapters[0]
    throw NullPointerException()
  }
}

/**
 * Every event turns the toggle off, and the handler stays registered.
 */
fun LifecycleEventHandler.onToggleStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
  (target as StateToggle).setActive(false)
}

/**
 * Same one-shot rule as the recreator handler, but the error names the event that came instead.
 */
fun LifecycleEventHandler.onRestoreStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
  if (event != LifecycleEvent.ON_CREATE) {
    throw IllegalStateException("Next event must be ON_CREATE, it was $event")
  }
  source.lifecycle.removeObserver(this)
  (target as RestorableStateProvider).restore()
}

/**
 * Kind 0 acts only on ON_STOP, and only when a window and its decor view exist. Kind 1 hands the
 * event on. Null or any other kind goes to the restore toggle below.
 */
fun LifecycleEventHandler.onOwnerStateChanged(kind: Int?, source: LifecycleOwner, event: LifecycleEvent) {
  val owner = target
  when (kind) {
    0 -> if (event == LifecycleEvent.ON_STOP) {
      (owner as BundleFactory).window?.peekDecorView()?.cancelPendingInputEvents()
    }
    1 -> BundleFactory.handleLifecycleEvent(owner as BundleFactory, source, event)
    else -> {
      // Restore is allowed from ON_START until ON_STOP. For example, ON_START gives true,
      // ON_RESUME leaves it, and ON_STOP gives false.
      val attacher = owner as SavedStateRegistryAttacher
      if (event == LifecycleEvent.ON_START) {
        attacher.allowRestore = true
      } else if (event == LifecycleEvent.ON_STOP) {
        attacher.allowRestore = false
      }
    }
  }
}
