package unnamed

import android.database.sqlite.SQLiteDatabase

fun obtainDatabase(refHolder: TaggedDelegate, sqLiteDatabase: SQLiteDatabase): SupportDatabase {
    var value = refHolder.delegate as SupportDatabase?
    if (value == null || value.database != sqLiteDatabase) {
        value = SupportDatabase(sqLiteDatabase)
        refHolder.delegate = value
    }
    return value
}
