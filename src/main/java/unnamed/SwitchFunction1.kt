/*
 * Bundles unrelated one-argument operations behind a single Function1, chosen by the id fixed at
 * construction. The operations cover clearing and reading the last-addresses table, building
 * string keys and labels for several models, reading flags, and preparing progress buttons and map
 * paddings. Each branch casts its argument to the type it expects, so the wrong kind of object for
 * an id throws ClassCastException. Any id not listed falls through to the GeoPoint2 branch.
 */
package unnamed

/** Dispatches to one of several small functions, selected by [id]. */
class SwitchFunction1(val id: Int) : Function1<Any?, Any?> {
    override fun invoke(obj: Any?): Any? =
        when (id) {
            0 -> {
                val db = obj as RawConnection
                // Deletes every row and returns Unit; the statement is closed in finally even if
                // the delete throws.
                val st = db.compileStatement("DELETE FROM table_last_addresses")
                try {
                    st.executeUpdateDelete()
                } finally {
                    st.close()
                }
                Unit
            }
            1 -> {
                val db = obj as RawConnection
                // Reads every row into a LastAddressRow, in query order; an empty table yields an
                // empty list.
                val st = db.query("SELECT * FROM table_last_addresses")
                try {
                    val output = mutableListOf<LastAddressRow>()
                    // All column indexes are resolved by name once, before the loop, so a missing
                    // column throws before any row is read.
                    val midColumn = st.getColumnIndexOrThrow("mid")
                    val kindColumn = st.getColumnIndexOrThrow("kind")
                    val usrLocColumn = st.getColumnIndexOrThrow("usr_loc")
                    val pickupColumn = st.getColumnIndexOrThrow("pickup")
                    val cntColumn = st.getColumnIndexOrThrow("cnt")
                    val adrNameColumn = st.getColumnIndexOrThrow("adr_name")
                    val adrHgwColumn = st.getColumnIndexOrThrow("adr_hgw")
                    val adrHColumn = st.getColumnIndexOrThrow("adr_h")
                    val adrEColumn = st.getColumnIndexOrThrow("adr_e")
                    val adrLocColumn = st.getColumnIndexOrThrow("adr_loc")
                    val adrItColumn = st.getColumnIndexOrThrow("adr_it")
                    while (st.moveToNext()) {
                        val mid = st.getString(midColumn)
                        val kind = st.getString(kindColumn)
                        // Only usr_loc and pickup are checked for SQL NULL and may be null; the
                        // other text columns are read directly.
                        val usrLoc = if (st.isNull(usrLocColumn)) null else st.getString(usrLocColumn)
                        val pickup = if (st.isNull(pickupColumn)) null else st.getString(pickupColumn)
                        // cnt is read as a long and narrowed to Int, so values beyond Int range
                        // wrap.
                        val cnt = st.getLong(cntColumn).toInt()
                        val adrName = st.getString(adrNameColumn)
                        val adrHgw = st.getString(adrHgwColumn)
                        val adrH = st.getString(adrHColumn)
                        val adrE = st.getString(adrEColumn)
                        val adrLoc = st.getString(adrLocColumn)
                        val adrIt = st.getString(adrItColumn)
                        output.add(
                            LastAddressRow(
                                mid,
                                kind,
                                usrLoc,
                                pickup,
                                cnt,
                                adrName,
                                adrHgw,
                                adrH,
                                adrE,
                                adrLoc,
                                adrIt
                            )
                        )
                    }
                    // The list is returned after finally closes the cursor; the cursor is closed
                    // on failure too.
                    output
                } finally {
                    st.close()
                }
            }
            2 -> (obj as AddressEntity).getStatusText()
            3 -> (obj as CarVehicleType).name
            4 -> (obj as FormPart).name
            5 -> (obj as TgfOrder).orderId.toString()
            6 -> {
                val ps = obj as com.github.razir.progressbutton.ProgressParams
                // Ids 6, 7, 11, 17, 18 and 19 share these button progress settings: a white
                // progress, centered.
                ps.progressColor = android.graphics.Color.WHITE
                ps.gravity = com.github.razir.progressbutton.DrawableButton.GRAVITY_CENTER
                Unit
            }
            7 -> {
                val ps = obj as com.github.razir.progressbutton.ProgressParams
                ps.progressColor = android.graphics.Color.WHITE
                ps.gravity = com.github.razir.progressbutton.DrawableButton.GRAVITY_CENTER
                Unit
            }
            // True only for HeaderItem rules, but the argument must still be an AutoRule to pass
            // the cast.
            8 -> (obj as AutoRule) is HeaderItem
            9 -> {
                // For example, order id 42 with status DONE gives "42:DONE".
                val order = obj as TgfOrder
                "${order.orderId}:${order.status}"
            }
            10 -> {
                // Joins both halves with one space; a null half prints as "null".
                val pair = obj as Pair<*, *>
                "${pair.first} ${pair.second}"
            }
            11 -> {
                val ps = obj as com.github.razir.progressbutton.ProgressParams
                ps.progressColor = android.graphics.Color.WHITE
                ps.gravity = com.github.razir.progressbutton.DrawableButton.GRAVITY_CENTER
                Unit
            }
            12 -> (obj as PhoneContact).selected
            13 -> {
                val item = obj as MapObjectHandler
                // Clears all four paddings to zero.
                item.setPaddings(0, 0, 0, 0)
                Unit
            }
            14 -> {
                // For example, question 3 of type TEXT answered "yes" gives "3:TEXT:yes".
                val qa = obj as RatingQuestionAnswer
                "${qa.questionId}:${qa.questionType}:${qa.answer}"
            }
            15 -> {
                // Returns true to keep the entry; a name ending in .class in any letter case, such
                // as A.CLASS, gives false.
                val file = obj as ArchiveEntry
                // okio's resource file system keeps every zip entry but class files.
                file.canonicalPath.name.endsWith(".class", ignoreCase = true).not()
            }
            16 -> {
                val pair = obj as Pair<*, *>
                // The first element must equal the default service id's string form; a non-String
                // first element, such as the number itself, never matches.
                pair.first == DefaultValues.defaultServiceId.toString()
            }
            17 -> {
                val ps = obj as com.github.razir.progressbutton.ProgressParams
                ps.progressColor = android.graphics.Color.WHITE
                ps.gravity = com.github.razir.progressbutton.DrawableButton.GRAVITY_CENTER
                Unit
            }
            18 -> {
                val ps = obj as com.github.razir.progressbutton.ProgressParams
                ps.progressColor = android.graphics.Color.WHITE
                ps.gravity = com.github.razir.progressbutton.DrawableButton.GRAVITY_CENTER
                Unit
            }
            19 -> {
                val ps = obj as com.github.razir.progressbutton.ProgressParams
                ps.progressColor = android.graphics.Color.WHITE
                ps.gravity = com.github.razir.progressbutton.DrawableButton.GRAVITY_CENTER
                Unit
            }
            20 -> (obj as Tariff).id.toString()
            // Advances one row and reports whether that row exists.
            21 -> (obj as android.database.Cursor).moveToNext()
            22 -> {
                // Collects the first column of each remaining row into a set, so duplicates
                // collapse: values 4, 4 and 7 give {4, 7}. The cursor is not closed here.
                val stmt = obj as android.database.Cursor
                buildSet {
                    while (stmt.moveToNext()) {
                        // The long is narrowed to Int, so values beyond Int range wrap.
                        val value = stmt.getLong(0).toInt()
                        add(value)
                    }
                }
            }
            else -> (obj as GeoPoint2).toString()
        }
}
