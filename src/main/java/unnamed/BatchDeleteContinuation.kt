/*
 * Empties each named table in turn by running one backtick-quoted DELETE FROM statement per name.
 */
package unnamed

suspend fun SwitchDelegate.deleteTables(tableNames: Array<out String>){
    for(tableName in tableNames){
        val sql = buildString {
            append("DELETE FROM `")
            append(tableName).append('`')
        }
        ExecuteSql.execute(this, sql)
    }
}
