/*
 * File path of a certificate, used as Certificate's file variant.
 */
package ru.alneria.sdk.platform

data class CertificateFromFile(
  val path: String
) {
  companion object
}
