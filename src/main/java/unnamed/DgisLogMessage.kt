/*
 * Holds one log record (line, level, source file, text) as a value whose equality and hash both
 * use all four fields.
 */
package unnamed

class DgisLogMessage(@JvmField val line: Int, @JvmField val logLevel: String, @JvmField val file: String, @JvmField val text: String) {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is DgisLogMessage) return false
        if (logLevel != other.logLevel) return false
        if (file != other.file) return false
        if (line != other.line) return false
        if (text != other.text) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds logLevel then file through StringUtils.hashStep and adds line before multiplying;
        // it uses the same fields as equals, so equal messages hash alike.
        val result = (StringUtils.hashStep(StringUtils.hashStep(2013660946, 31, logLevel), 31, file) + line) * 31
        return text.hashCode() + result
    }

    override fun toString(): String {
        // apiVersion here is a fixed literal rather than a field, so it plays no part in equality.
        return "DgisLogMessage(apiVersion=" + "12.8.1" + ", " + "logLevel=" + logLevel + ", " + "file=" + file + ", " + "line=" + line + ", " + "text=" + text + ")"
    }
}
