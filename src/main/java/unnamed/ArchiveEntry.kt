/*
 * Holds metadata for one archive entry, with defaults of -1 or null for values not supplied, and
 * keeps that entry's child entries.
 */
package unnamed

class ArchiveEntry(
    val canonicalPath: okio.Path,
    val isDirectory: Boolean,
    val comment: String = "",
    val size: Long = -1L,
    val compressedSize: Long = -1L,
    val modifiedTime: Long = -1L,
    val method: Int = -1,
    val offset: Long = -1L,
    val diskNumber: Int = -1,
    val attributes: Int = -1,
    val accessTime: Long? = null,
    val creationTime: Long? = null,
    val crc: Long? = null,
    val uid: Int? = null,
    val gid: Int? = null,
    val mode: Int? = null,
) {
    /**
     * Starts empty and is filled after construction.
     */
    val children = ArrayList<ArchiveEntry>()
}
