/*
 * A tagged union holding one of three certificate sources. The public constructors set the tag: 0
 * for system, 1 for file and 2 for asset. The is/as accessors and match all dispatch on that tag.
 * Two certificates are equal only with the same tag and equal values. The hash is 31 times the tag
 * plus the value's hash; for example, tag 1 with a value hash of 10 gives 41.
 */
package ru.alneria.sdk.platform

class Certificate private constructor(
    val value: Any,
    private val index: Byte,
) {
    constructor(system: SystemCertificate) : this(system, 0)
    constructor(fromFile: CertificateFromFile) : this(fromFile, 1)
    constructor(fromAsset: CertificateFromAsset) : this(fromAsset, 2)

    val isSystem: Boolean get() = this.index == 0.toByte()
    /**
     * Each as-accessor returns null for the other variants instead of throwing.
     */
    val asSystem: SystemCertificate? get() = if (this.index == 0.toByte()) value as SystemCertificate else null

    val isFromFile: Boolean get() = this.index == 1.toByte()
    val asFromFile: CertificateFromFile? get() = if (this.index == 1.toByte()) value as CertificateFromFile else null

    val isFromAsset: Boolean get() = this.index == 2.toByte()
    val asFromAsset: CertificateFromAsset? get() = if (this.index == 2.toByte()) value as CertificateFromAsset else null


    companion object
    fun <T> match(system: (value: SystemCertificate) -> T, fromFile: (value: CertificateFromFile) -> T, fromAsset: (value: CertificateFromAsset) -> T): T {
        when(this.index) {
            0.toByte() -> return system(value as SystemCertificate)
            1.toByte() -> return fromFile(value as CertificateFromFile)
            2.toByte() -> return fromAsset(value as CertificateFromAsset)
        }
        // Reached only for a tag outside 0 to 2, which none of the public constructors produce.
        throw RuntimeException("Invalid variant index")
    }

    override fun toString(): String {
        return "Certificate(${this.value})"
    }
    override fun equals(other: Any?): Boolean {
        return other is Certificate &&
                this.index == other.index &&
                this.value == other.value
    }

    override fun hashCode(): Int {
        var hash = 31 * this.index
        hash += (this.value?.hashCode() ?: 0)
        return hash
    }
}
