package unnamed

import okhttp3.internal.http2.Http2Connection

// Moved aside from PaymentRowSlideHint (rule 3): kind 0 is okhttp's Http2Connection reader internal
// that R8 merged into it. Nothing in the app builds this kind. It needs
// Http2Connection.ReaderRunnable.c(connection, pos, offset).

// Kind 0 forwards pos and offset to the connection reader.
fun PaymentRowSlideHint.invokeLibraryKind0(): Any = Http2Connection.ReaderRunnable.c(target as Http2Connection, pos, offset)
