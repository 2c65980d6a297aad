/*
 * Starts a sequence walk over a file tree. It seeds a stack with root, then hands each entry
 * listed under root to walkDirectoryForSequence.
 */
package unnamed

import okio.FileSystem as FileSystemHandle
import okio.Path as FilePath

suspend fun SequenceScope<FilePath>.walkTree(resolver: FileSystemHandle, root: FilePath, breadthFirst: Boolean) {
    val stack = ArrayDeque<FilePath>()
    stack.addLast(root)
    for (name in resolver.list(root)) walkDirectoryForSequence(resolver, stack, name, breadthFirst, false)
}
