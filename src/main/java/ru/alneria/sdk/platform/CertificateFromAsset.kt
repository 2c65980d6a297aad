/*
 * Asset path of a certificate, used as Certificate's asset variant.
 */
package ru.alneria.sdk.platform

data class CertificateFromAsset (
  val path: String
) {
  companion object
}
