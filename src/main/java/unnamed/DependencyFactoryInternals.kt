package unnamed

import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteTransactionListener
import android.os.CancellationSignal
import java.lang.reflect.Method
import java.util.LinkedList
import kotlin.text.CharDirectionality

// Moved aside from DependencyFactory (rule 3): the kinds R8 merged into it from libraries (kind 0
// a library holder of a string queue, 1 a Kotlin text-directionality table, 7 and 8 androidx.sqlite's
// reflective lookups of SQLiteDatabase's thread session and its beginTransaction). Nothing in the
// app builds these kinds. They need a ValueHolder class taking a list and
// SupportDatabase.threadSessionMethod.

fun DependencyFactory.createLibraryKind0(): Any? = ValueHolder(LinkedList<String>())

fun DependencyFactory.createLibraryKind1(): Any? = CharDirectionality.entries.associateBy { it.value }

// If the reflective lookup fails, this returns null instead of throwing, so callers
// must handle a missing method.
fun DependencyFactory.createLibraryKind7(): Any? = runCatching {
	SQLiteDatabase::class.java.getDeclaredMethod("getThreadSession").apply { isAccessible = true }
}.getOrNull()

// This builds on the method from case 7. When that method is null, this is null too,
// and any lookup failure also yields null.
fun DependencyFactory.createLibraryKind8(): Any? = runCatching {
	(SupportDatabase.threadSessionMethod.value as Method?)?.returnType?.getDeclaredMethod(
		"beginTransaction",
		Int::class.javaPrimitiveType,
		SQLiteTransactionListener::class.java,
		Int::class.javaPrimitiveType,
		CancellationSignal::class.java
	)
}.getOrNull()
