/*
 * Recursively walks a directory tree inside a sequence builder, yielding each path before its
 * children when emitDescendants is false and after them when it is true. The stack holds the
 * resolved directories now being descended, which is how symlink cycles are found.
 */
package unnamed

import java.io.IOException
import kotlin.collections.ArrayDeque
import kotlin.sequences.SequenceScope
import okio.FileSystem as FileSystemHandle
import okio.Path as ValueHolder2

suspend fun SequenceScope<ValueHolder2>.walkDirectoryForSequence(
    handle: FileSystemHandle,
    stack: ArrayDeque<ValueHolder2>,
    path: ValueHolder2,
    followLinks: Boolean,
    emitDescendants: Boolean
) {
    if (!emitDescendants) {
        yield(path)
    }
    // A path that cannot be listed is treated as having no children.
    val entries = handle.listOrNull(path) ?: emptyList()
    if (entries.isNotEmpty()) {
        var current = path
        var symlinkCount = 0
        // resolve the chain of symlinks starting at this path
        while (true) {
            // When following links, a resolved path already on the stack means an ancestor is
            // being entered again.
            if (followLinks && stack.contains(current)) {
                throw IOException(GeneralHelpers.appendValue(path, "symlink cycle at "))
            }
            val symLinkTarget = handle.metadata(current).symlinkTarget
            val resolvedLink = if (symLinkTarget == null) null else current.parent!!.resolve(symLinkTarget, false)
            if (resolvedLink == null) {
                break
            }
            symlinkCount++
            current = resolvedLink
        }
        // Without followLinks, a symlinked directory is yielded but its children are not walked.
        if (followLinks || symlinkCount == 0) {
            stack.addLast(current)

            try {
                for (child in entries) {
                    walkDirectoryForSequence(handle, stack, child, followLinks, emitDescendants)
                }
            } finally {
                // Popping in finally keeps the stack matched to the depth even if a child throws.
                stack.removeLast()
            }
        }
    }
    if (emitDescendants) {
        yield(path)
    }
}
