/*
 * Holds a shared AppModule(17) and a check that compares a descriptor's kind with v61.b.
 */
package unnamed

object JsonDescriptorUtils {

    @JvmField
    val defaultModule = AppModule(17)

    @JvmStatic
    fun checkJsonDescriptor(json: Qc0, jz: JZ0) {
        val t = jz.kind
        val d = v61.b
        if (t == d) {
            json.a
        }
    }
}
