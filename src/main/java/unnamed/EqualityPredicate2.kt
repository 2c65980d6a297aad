package unnamed

import android.database.sqlite.SQLiteDatabase

/* Filters values by equality on a String property of the receiver.
   kind == 1: deletes FAVORITE_PHONE_NUMBERS rows from the sqlite `table_temporary`,
   limited to the given key when it isn't empty. */
internal class EqualityPredicate2(private val key: String, val kind: Int) : Function1<Any?, Any?> {
  override fun invoke(obj: Any?): Any = when (kind) {
    0 -> (obj as DriverName).driverId == key
    // An empty key deletes every FAVORITE_PHONE_NUMBERS row; otherwise the key is bound as a query
    // argument. A null database deletes nothing.
    1 -> {
      (obj as SQLiteDatabase?)?.delete(
        "table_temporary",
        "category = \"FAVORITE_PHONE_NUMBERS\"" + if (key.isEmpty()) "" else " and key = ?",
        if (key.isEmpty()) null else arrayOf(key),
      )
      Unit
    }
    2 -> (obj as NamedCallback<*>).name == key
    3 -> (obj as FavoriteTemplate).id == key
    else -> (obj as PendingMapCallback).name == key
  }
}
