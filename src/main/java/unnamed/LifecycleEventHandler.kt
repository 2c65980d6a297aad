package unnamed

import android.widget.TextView
import androidx.activity.ComponentActivity
import androidx.lifecycle.GeneratedAdapter
import androidx.lifecycle.Lifecycle.Event as LifecycleEvent
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelStoreOwner
import androidx.savedstate.SavedStateRegistryOwner
import java.lang.ref.WeakReference

/**
 * mode selects both the behavior and the expected type of target. The secondary constructors fix
 * modes 2, 0, 4 and 5. Modes 1 and 3 are reached only through the primary constructor.
 *
 * The (owner, kind) constructors below take kind instead of mode:
 *
 * - kind 0: [BundleFactory] — cancel pending input events on ON_STOP.
 * - kind 1: [BundleFactory] — pass the event on to handleLifecycleEvent.
 * - any other kind: [SavedStateRegistryAttacher] — toggle allowRestore on START/STOP.
 */
class LifecycleEventHandler(@JvmField val target: Any, @JvmField val mode: Int) : LifecycleEventObserver {

  constructor(generatedAdapters: Array<GeneratedAdapter>) : this(generatedAdapters, 2)

  constructor(owner: SavedStateRegistryOwner) : this(owner, 0)

  constructor(textView: WeakReference<TextView>) : this(textView, 4)

  constructor(provider: RestorableStateProvider) : this(provider, 5)

  // Set only by the two constructors below; while it is null, mode decides.
  private var kind: Int? = null

  constructor(owner: BundleFactory, kind: Int) : this(target = owner, mode = -1) {
    this.kind = kind
  }

  constructor(owner: SavedStateRegistryAttacher, kind: Int) : this(target = owner, mode = -1) {
    this.kind = kind
  }

  override fun onStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
    if (kind != null) {
      onOwnerStateChanged(source, event)
      return
    }
    when (mode) {
      0 -> {
        val owner = target as SavedStateRegistryOwner
        // The first event seen must be ON_CREATE. The observer then removes itself, so this block
        // runs once.
        if (event != LifecycleEvent.ON_CREATE) {
          throw AssertionError("Next event must be ON_CREATE")
        }
        source.lifecycle.removeObserver(this)
        // With no saved state under this key, nothing is recreated.
        val bundle = owner.savedStateRegistry.consumeRestoredStateForKey("androidx.savedstate.Restarter") ?: return
        val classes = bundle.getStringArrayList("classes_to_restore")
          ?: throw IllegalStateException("SavedState with restored state for the component \"androidx.savedstate.Restarter\" must contain list of strings by the key \"classes_to_restore\"")
        for (className in classes) {
          // Each class is loaded without initialization and must subclass RecreatableComponent. It
          // needs a no-arg constructor, which may be non-public because isAccessible is set.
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
          declaredConstructor.isAccessible = true
          val component = try {
            declaredConstructor.newInstance()
          } catch (e: Exception) {
            throw RuntimeException("Failed to instantiate $className", e)
          }
          component as RecreationCallback
          // The owner must be a ViewModelStoreOwner, checked for every listed class.
          if (owner !is ViewModelStoreOwner) {
            throw IllegalStateException("Internal error: OnRecreation should be registered only on components that implement ViewModelStoreOwner. Received owner: $owner")
          }
          val viewModelStore = owner.viewModelStore
          val savedStateRegistry = owner.savedStateRegistry
          val viewModels = viewModelStore.map
          // Iterates over a copy of the keys, so changes to the map during attaching do not affect
          // the loop.
          for (key in HashSet(viewModels.keys)) {
            val viewModel = viewModels[key] ?: continue
            SavedStateHandleAttacher.attach(viewModel, savedStateRegistry, owner.lifecycle)
          }
          if (HashSet(viewModels.keys).isNotEmpty()) {
            savedStateRegistry.d()
          }
        }
      }
      1 -> {
        val activity = target as ComponentActivity
        // Runs on the first event, then detaches.
        activity.ensureViewModelStore()
        activity.lifecycle.removeObserver(this)
      }
      2 -> {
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
      3 -> (target as StateToggle).setActive(false)
      4 -> {
        // Cleanup happens only on ON_DESTROY. If the weak reference was already cleared, nothing
        // happens.
        if (event == LifecycleEvent.ON_DESTROY) {
          val view = (target as WeakReference<*>).get() as TextView?
          if (view != null) {
            TextViewAnimator.stop(view)
            TextAnimationRegistry.clear(view)
            view.removeOnAttachStateChangeListener(TextAnimationRegistry.attachListener)
            view.removeOnAttachStateChangeListener(TextAnimationRegistry.detachListener)
            TextAnimationRegistry.animations.remove(view) as TextAnimation?
          }
        }
      }
      else -> {
        // Mode 5 and any unlisted mode follow the same ON_CREATE-then-detach rule as mode 0.
        if (event != LifecycleEvent.ON_CREATE) {
          throw IllegalStateException("Next event must be ON_CREATE, it was $event")
        }
        source.lifecycle.removeObserver(this)
        (target as RestorableStateProvider).restore()
      }
    }
  }

  private fun onOwnerStateChanged(source: LifecycleOwner, event: LifecycleEvent) {
    val owner = target
    // A kind that does not match the owner's class fails with ClassCastException at the first
    // event, not at construction.
    when (kind) {
      0 -> if (event == LifecycleEvent.ON_STOP) {
        (owner as BundleFactory).window?.peekDecorView()?.cancelPendingInputEvents()
      }
      1 -> BundleFactory.handleLifecycleEvent(owner as BundleFactory, source, event)
      else -> {
        val attacher = owner as SavedStateRegistryAttacher
        // Restore is allowed only between START and STOP. Other events leave the flag
        // unchanged.
        if (event == LifecycleEvent.ON_START) {
          attacher.allowRestore = true
        } else if (event == LifecycleEvent.ON_STOP) {
          attacher.allowRestore = false
        }
      }
    }
  }
}
