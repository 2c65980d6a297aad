/*
 * Holds an installation fid with its auth token. Equality and hashCode compare both nullable
 * fields, with a null field hashing as 0, and toString prints both values.
 */
package unnamed

class InstallationId(val fid: String?, val authToken: String?) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InstallationId) return false
        if (fid != other.fid) return false
        if (authToken != other.authToken) return false

        return true
    }

    override fun hashCode(): Int {
        var result = fid?.hashCode() ?: 0
        result = 31 * result + (authToken?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FirebaseInstallationId(fid=$fid, authToken=$authToken)"
    }
}
