/*
 * Base for back handlers: subclasses must implement handleBackPress, may override the start,
 * progress and cancel hooks, which do nothing by default.
 */
package unnamed

import java.util.concurrent.CopyOnWriteArrayList

public abstract class OnBackPressedCallback(enabled: Boolean) {
  /**
   * A copy-on-write list, so it can be iterated while other threads add or remove entries.
   */
  public val cancellables = CopyOnWriteArrayList<Any>()

  public var enabledChangedCallback: (() -> Unit)? = null

  public var enabled: Boolean = enabled

  public abstract fun handleBackPress()

  public open fun onBackStarted(backEvent: BackEventCompat) {
  }

  public open fun onBackProgressed(backEvent: BackEventCompat) {
  }

  public open fun handleOnBackCancelled() {
  }
}
