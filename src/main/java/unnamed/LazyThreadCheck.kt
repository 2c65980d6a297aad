/*
 * Enum of factories run on invoke: three build thread-mismatch messages naming the current thread,
 * the others create an input-method field accessor, a one-thread scheduled executor, or a
 * main-looper handler.
 */
package unnamed

import android.os.Handler
import android.os.Looper
import android.view.inputmethod.InputMethodManager
import java.util.concurrent.ScheduledThreadPoolExecutor

enum class LazyThreadCheck : () -> Any {
	BACKGROUND_THREAD_CHECK {
		override fun invoke(): String =
			"Must be called on a background thread, was called on ${Thread.currentThread().name}."
	},
	BLOCKING_THREAD_CHECK {
		override fun invoke(): String =
			"Must be called on a blocking thread, was called on ${Thread.currentThread().name}."
	},
	MAIN_THREAD_CHECK {
		override fun invoke(): String =
			"Must not be called on a main thread, was called on ${Thread.currentThread().name}."
	},
	INPUT_METHOD_FIELDS {
		override fun invoke(): Any =
			try {
				// Reads private InputMethodManager fields by reflection; if any of the three is
				// missing, DefaultInputMethodHelper is returned instead.
				val servedViewField = InputMethodManager::class.java.getDeclaredField("mServedView").apply { isAccessible = true }
				val nextServedViewField = InputMethodManager::class.java.getDeclaredField("mNextServedView").apply { isAccessible = true }
				val hField = InputMethodManager::class.java.getDeclaredField("mH").apply { isAccessible = true }
				ReflectiveInputMethodAccessor(hField, servedViewField, nextServedViewField)
			} catch (e: NoSuchFieldException) {
				DefaultInputMethodHelper
			}
	},
	BACKGROUND_EXECUTOR {
		override fun invoke(): Any =
			ScheduledThreadPoolExecutor(1)
	},
	MAIN_HANDLER {
		override fun invoke(): Any =
			Handler(Looper.getMainLooper())
	},;
}
