package unnamed

/*
 * Library-internal kinds moved out of FunctionDispatcher: kotlin's AbstractCollection and
 * AbstractMap lambdas (kinds 0 and 1), OkHttp's DiskLruCache error callback (kind 21), okio's
 * FileSystem.listRecursively path callback (kind 23) and kotlin.text's MatcherMatchResult groups
 * lambda (kind 27). Their obfuscated members are not in the tree and nothing in the app builds
 * these kinds. This file stays out of the build (rule 3 on left-out.txt).
 * Also app kinds that nothing in the app builds and whose types stand nowhere in the tree:
 * ListenerHolder (4), MaskedInputController/InputMasks (6), ItemKey/KeyedItem (10),
 * ItemFilter/WrappedItem (11), FormInputController (12), CaptchaScreen (13), DialogScreen/DialogView
 * (14), ProgressButtonHolder/ProgressOptions (16), PendingCall/Signal (19) and
 * PendingIntentLauncher/ResultLauncher/SenderRequest (25).
 */

import android.app.PendingIntent
import android.content.DialogInterface
import java.io.IOException
import kotlin.collections.AbstractCollection
import kotlin.collections.AbstractMap
import kotlin.text.`MatcherMatchResult$groups$1`
import okhttp3.internal.cache.DiskLruCache

fun FunctionDispatcher.invokeLibrary(value: Any?): Any? {
        return when (type) {
            0 -> AbstractCollection.b(target as AbstractCollection<*>, value)
            1 -> AbstractMap.a(target as AbstractMap<*, *>, value as Map.Entry<*, *>)
            21 -> DiskLruCache.a(target as DiskLruCache, value as IOException)
            23 -> {
                val fileSystem = target as FileSystemWrapper
                val path = value as FilePath
                fileSystem.onPathResult(path, "listRecursively")
            }
            27 -> `MatcherMatchResult$groups$1`.c(target as `MatcherMatchResult$groups$1`, value as Int?)
            4 -> {
                val listener = (target as ListenerHolder).listener as Function1<Any?, Any?>?
                listener?.invoke(value)
                Unit
            }
            6 -> {
                val controller = target as MaskedInputController
                val text = value as String
                val mask = InputMasks.find(text)
                // The keyboard is hidden only when a mask matches and the normalized text is
                // exactly as long as that mask. The error is cleared on every change.
                if (mask != null && mask.length == TextNormalizer.normalize(text).length) {
                    val editText = controller.editText
                    if (editText != null) {
                        KeyboardUtils.hideKeyboard(editText)
                    }
                }
                controller.inputLayout?.error = null
                Unit
            }
            10 -> {
                val key = target as ItemKey
                (value as KeyedItem).key == key
            }
            11 -> {
                val filter = target as ItemFilter
                val item = value as WrappedItem
                filter.invoke(item.value) as Boolean
            }
            12 -> {
                val controller = target as FormInputController
                value as Int
                controller.inputLayout?.error = null
                // skipNextChange swallows exactly one change and then resets, so only later
                // changes call onValueChanged.
                if (controller.skipNextChange) {
                    controller.skipNextChange = false
                } else {
                    controller.onValueChanged()
                }
                Unit
            }
            13 -> {
                val screen = target as CaptchaScreen
                val captcha = value as String
                screen.getPresenter().submitCaptcha(captcha)
                Unit
            }
            14 -> {
                val screen = target as DialogScreen
                value as DialogInterface
                (screen.getPresenter().viewState as DialogView).onDialogDismissed()
                Unit
            }
            16 -> {
                val holder = target as ProgressButtonHolder
                val options = value as ProgressOptions
                // The progress colour is taken from the button's default text colour.
                options.color = holder.button.textColors.defaultColor
                options.mode = 2
                Unit
            }
            19 -> {
                val call = target as PendingCall
                value as Signal
                call.call()
            }
            25 -> {
                val intentLauncher = target as PendingIntentLauncher
                val pendingIntent = value as PendingIntent
                try {
                    val launcher = intentLauncher.launcher as ResultLauncher
                    val intentSender = pendingIntent.intentSender
                    launcher.launch(SenderRequest(intentSender, null, 0, 0))
                } catch (e: Exception) {
                    // a failed launch is ignored
                }
                Unit
            }
            else -> null
        }
}
