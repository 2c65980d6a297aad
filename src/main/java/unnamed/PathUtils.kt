/*
 * Splits, joins and normalizes paths held as byte strings, handling both forward slashes and
 * backslashes. rootLength measures a path's root. resolve appends a relative child to a parent
 * path and passes the joined bytes to toPath. toPath reads the leading separators and any drive
 * prefix, splits the rest into segments, and writes them back using one separator. Separators come
 * from what the path already contains, and the platform's directory separator is used only when
 * the path has none.
 */
package unnamed

object PathUtils {
  @JvmField
  val SLASH: ByteString = ByteStrings.fromUtf8("/")

  @JvmField
  val BACKSLASH: ByteString = ByteStrings.fromUtf8("\\")

  @JvmField
  val ANY_SLASH: ByteString = ByteStrings.fromUtf8("/\\")

  @JvmField
  val DOT: ByteString = ByteStrings.fromUtf8(".")

  @JvmField
  val DOT_DOT: ByteString = ByteStrings.fromUtf8("..")

  /** Returns the length of the root of [path], or -1 if it has none. */
  @JvmStatic
  fun rootLength(path: ValueHolder2): Int {
    val byteString = path.bytes
    if (byteString.d() == 0) {
      return -1
    }
    if (byteString.i(0).toInt() == 47) {
      return 1
    }
    if (byteString.i(0).toInt() == 92) {
      // A "\\server" root runs up to the next backslash.
      if (byteString.d() > 2 && byteString.i(1).toInt() == 92) {
        val index = byteString.f(2, BACKSLASH.h())
        // With no later backslash, the whole string counts as the root.
        return if (index == -1) byteString.d() else index
      }
      return 1
    }
    // Drive letter root such as "C:\".
    if (byteString.d() > 2 && byteString.i(1).toInt() == 58 && byteString.i(2).toInt() == 92) {
      val c = byteString.i(0).toInt().toChar()
      if (('a' <= c && c < '{') || ('A' <= c && c < '[')) {
        return 3
      }
    }
    return -1
  }

  @JvmStatic
  fun resolve(path: ValueHolder2, child: ValueHolder2, normalize: Boolean): ValueHolder2 {
    // A child that already has a root or a volume letter replaces the parent entirely.
    if (rootLength(child) != -1 || child.volumeLetter() != null) {
      return child
    }
    // The separator comes from the parent first, then from the child, then from the platform
    // default.
    val separator = findSeparator(path)
      ?: findSeparator(child)
      ?: separatorFromString(ValueHolder2.DIRECTORY_SEPARATOR)
    val buffer = Buffer2()
    buffer.write(path.bytes)
    // An empty parent gets no separator, so the child is used without a leading one.
    if (buffer.size > 0) {
      buffer.write(separator)
    }
    buffer.write(child.bytes)
    return toPath(buffer, normalize)
  }

  @JvmStatic
  fun toPath(buffer: Buffer2, normalize: Boolean): ValueHolder2 {
    val result = Buffer2()
    var separator: ByteString? = null
    var leadingSlashes = 0
    // Consumes every leading separator; the first one read decides the separator for the whole
    // output.
    while (buffer.rangeEquals(0L, SLASH) || buffer.rangeEquals(0L, BACKSLASH)) {
      val byte = buffer.readByte()
      if (separator == null) {
        separator = separatorFromByte(byte)
      }
      leadingSlashes++
    }
    // Two or more leading backslashes keep a double-backslash prefix. Any other run of leading
    // separators collapses to one, so "///a" becomes "/a".
    val windowsUnc = leadingSlashes >= 2 && separator == BACKSLASH
    if (windowsUnc) {
      result.write(separator!!)
      result.write(separator)
    } else if (leadingSlashes > 0) {
      result.write(separator!!)
    } else {
      val limit = buffer.indexOfElement(ANY_SLASH)
      if (separator == null) {
        separator = if (limit == -1L) {
          separatorFromString(ValueHolder2.DIRECTORY_SEPARATOR)
        } else {
          separatorFromByte(buffer.getByte(limit))
        }
      }
      // Keep a leading drive letter such as "C:" or "C:\".
      if (separator == BACKSLASH && buffer.size >= 2 && buffer.getByte(1L).toInt() == 58) {
        val c = buffer.getByte(0L).toInt().toChar()
        if (('a' <= c && c < '{') || ('A' <= c && c < '[')) {
          // limit 2 means a separator directly follows the colon, so that separator is kept with
          // the drive prefix.
          if (limit == 2L) {
            result.write(buffer, 3L)
          } else {
            result.write(buffer, 2L)
          }
        }
      }
    }

    // Any prefix written above, including a drive prefix with no separator, makes the path
    // absolute.
    val absolute = result.size > 0
    val segments = ArrayList<ByteString>()
    while (!buffer.exhausted()) {
      val limit = buffer.indexOfElement(ANY_SLASH)
      val segment: ByteString
      if (limit == -1L) {
        segment = buffer.readByteString(buffer.size)
      } else {
        segment = buffer.readByteString(limit)
        buffer.readByte()
      }
      if (segment == DOT_DOT) {
        if (absolute && segments.isEmpty()) {
          continue
        }
        // Example with normalize set: "a/./b/../c" gives segments "a" and "b". The ".." removes
        // "b", "c" is added, and the result is "a/c". In a relative path, a ".." with nothing
        // before it, or after another "..", is kept. On a double-backslash path, the first segment
        // is never removed.
        if (normalize && (absolute || (segments.isNotEmpty() && segments.last() != DOT_DOT))) {
          if (windowsUnc && segments.size == 1) {
            continue
          }
          segments.removeLast()
          continue
        }
        segments.add(segment)
        continue
      }
      if (segment != DOT && segment != ByteString.d) {
        segments.add(segment)
      }
    }

    for (index in 0 until segments.size) {
      if (index > 0) {
        result.write(separator)
      }
      result.write(segments[index])
    }
    // A path whose segments all cancel out is written as ".".
    if (result.size == 0L) {
      result.write(DOT)
    }
    return ValueHolder2(result.readByteString(result.size))
  }

  @JvmStatic
  fun findSeparator(path: ValueHolder2): ByteString? {
    val byteString = path.bytes
    // A forward slash takes precedence when a path contains both kinds of separator.
    if (ByteString.g(byteString, SLASH) != -1) {
      return SLASH
    }
    if (ByteString.g(path.bytes, BACKSLASH) != -1) {
      return BACKSLASH
    }
    return null
  }

  @JvmStatic
  fun separatorFromByte(b: Byte): ByteString {
    if (b.toInt() != 47) {
      if (b.toInt() == 92) {
        return BACKSLASH
      }
      // Any byte other than the two separators is rejected.
      throw IllegalArgumentException("not a directory separator: $b")
    }
    return SLASH
  }

  @JvmStatic
  fun separatorFromString(str: String): ByteString {
    if (str == "/") {
      return SLASH
    }
    if (str == "\\") {
      return BACKSLASH
    }
    throw IllegalArgumentException("not a directory separator: $str")
  }
}
