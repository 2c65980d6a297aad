package unnamed

/** Dispatches to one of several small functions, selected by [id]. */
class SwitchFunction1(val id: Int) : Function1<Any?, Any?> {
    /**
     * Each id casts obj to its own type, so a wrong argument throws ClassCastException. Any id
     * outside 0..22 falls through to the GeoPoint2 branch.
     */
    override fun invoke(obj: Any?): Any? =
        when (id) {
            0 -> {
                val db = obj as OV0
                val st = db.n0("DELETE FROM table_last_addresses")
                // The statement is closed even if stepping it throws.
                try {
                    st.g0()
                } finally {
                    st.close()
                }
                Unit
            }
            1 -> {
                val db = obj as OV0
                val st = db.n0("SELECT * FROM table_last_addresses")
                try {
                    val output = mutableListOf<LastAddress>()
                    // Column indices are looked up once, before the row loop.
                    val midColumn = PR1.c(st, "mid")
                    val kindColumn = PR1.c(st, "kind")
                    val usrLocColumn = PR1.c(st, "usr_loc")
                    val pickupColumn = PR1.c(st, "pickup")
                    val cntColumn = PR1.c(st, "cnt")
                    val adrNameColumn = PR1.c(st, "adr_name")
                    val adrHgwColumn = PR1.c(st, "adr_hgw")
                    val adrHColumn = PR1.c(st, "adr_h")
                    val adrEColumn = PR1.c(st, "adr_e")
                    val adrLocColumn = PR1.c(st, "adr_loc")
                    val adrItColumn = PR1.c(st, "adr_it")
                    while (st.g0()) {
                        val mid = st.P(midColumn)
                        val kind = st.P(kindColumn)
                        // Only usr_loc and pickup may be null; the other text columns are read as
                        // non-null.
                        val usrLoc = if (st.isNull(usrLocColumn)) null else st.P(usrLocColumn)
                        val pickup = if (st.isNull(pickupColumn)) null else st.P(pickupColumn)
                        // cnt is stored as a long and narrowed to Int, so values outside Int range
                        // wrap.
                        val cnt = st.getLong(cntColumn).toInt()
                        val adrName = st.P(adrNameColumn)
                        val adrHgw = st.P(adrHgwColumn)
                        val adrH = st.P(adrHColumn)
                        val adrE = st.P(adrEColumn)
                        val adrLoc = st.P(adrLocColumn)
                        val adrIt = st.P(adrItColumn)
                        output.add(
                            LastAddress(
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
                    // An empty table yields an empty list.
                    output
                } finally {
                    st.close()
                }
            }
            // A null status text becomes the empty string.
            2 -> statusText(obj as AddressEntity) ?: ""
            3 -> (obj as CarVehicleType).name
            4 -> (obj as FormPart).name
            5 -> (obj as TgfOrder).orderId.toString()
            6 -> {
                val ps = obj as ProgressState
                // Ids 6, 7, 11, 17, 18 and 19 share this reset: progress -1, state 2.
                ps.progress = -1
                ps.state = 2
                Unit
            }
            7 -> {
                val ps = obj as ProgressState
                ps.progress = -1
                ps.state = 2
                Unit
            }
            // The cast runs first, so a non-AutoRule throws instead of returning false.
            8 -> (obj as AutoRule) is HeaderItem
            9 -> {
                val order = obj as TgfOrder
                "${order.orderId}:${order.status}"
            }
            10 -> {
                val pair = obj as Pair<*, *>
                "${pair.first} ${pair.second}"
            }
            11 -> {
                val ps = obj as ProgressState
                ps.progress = -1
                ps.state = 2
                Unit
            }
            12 -> (obj as PhoneContact).selected
            13 -> {
                val item = obj as MapObjectHandler
                item.setPadding(0, 0, 0, 0)
                Unit
            }
            14 -> {
                val qa = obj as RatingQuestionAnswer
                "${qa.questionId}:${qa.questionType}:${qa.answer}"
            }
            15 -> {
                val file = obj as ArchiveEntry
                LazyParserFactory.hasRelativePath(file.canonicalPath)
            }
            16 -> {
                val pair = obj as Pair<*, *>
                // The default id is compared as a string: "5" matches default id 5, but Int 5 does
                // not.
                pair.first == DefaultValues.defaultServiceId.toString()
            }
            17 -> {
                val ps = obj as ProgressState
                ps.progress = -1
                ps.state = 2
                Unit
            }
            18 -> {
                val ps = obj as ProgressState
                ps.progress = -1
                ps.state = 2
                Unit
            }
            19 -> {
                val ps = obj as ProgressState
                ps.progress = -1
                ps.state = 2
                Unit
            }
            20 -> (obj as Tariff).id.toString()
            21 -> (obj as TV0).g0()
            22 -> {
                val stmt = obj as TV0
                buildSet {
                    while (stmt.g0()) {
                        // The first column is narrowed to Int, and duplicate values collapse in
                        // the set.
                        val value = stmt.getLong(0).toInt()
                        add(value)
                    }
                }
            }
            else -> (obj as GeoPoint2).toString()
        }
}
