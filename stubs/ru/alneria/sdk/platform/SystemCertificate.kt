// Stand-in for the map SDK's SystemCertificate (ru.alneria.sdk.platform): the device's own trusted certificates, variant 0 of Certificate; it carries no data.
package ru.alneria.sdk.platform

class SystemCertificate {
    override fun equals(other: Any?): Boolean = other is SystemCertificate

    override fun hashCode(): Int = 0

    companion object
}
