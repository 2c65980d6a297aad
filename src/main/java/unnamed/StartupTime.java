/*
 * Immutable record of three clock readings taken at startup, with value equality, hashing and a
 * readable string form.
 */
package unnamed;

public final class StartupTime {
    public final long elapsedRealtime;
    public final long uptimeMillis;
    public final long epochMillis;

    @Override
    public final boolean equals(Object obj) {
        if (obj != this) {
            if (!(obj instanceof StartupTime)) {
                return false;
            }
            StartupTime other = (StartupTime) obj;
            if (this.epochMillis != other.epochMillis || this.elapsedRealtime != other.elapsedRealtime || this.uptimeMillis != other.uptimeMillis) {
                return false;
            }
        }
        return true;
    }

    @Override
    public final int hashCode() {
        long epoch = this.epochMillis;
        long elapsed = this.elapsedRealtime;
        long uptime = this.uptimeMillis;
        // Each long is folded to an int by xoring its high and low halves; for example, 2^32+5
        // folds to 4. The folds are combined in the order epoch, elapsed, uptime, with xor and
        // multiplication by 1000003, so that order affects the hash.
        return ((((((int) (epoch ^ (epoch >>> 32))) ^ 1000003) * 1000003) ^ ((int) (elapsed ^ (elapsed >>> 32)))) * 1000003) ^ ((int) (uptime ^ (uptime >>> 32)));
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder("StartupTime{epochMillis=");
        sb.append(this.epochMillis);
        sb.append(", elapsedRealtime=");
        sb.append(this.elapsedRealtime);
        sb.append(", uptimeMillis=");
        return HelperKtKt.appendAndGet(sb, this.uptimeMillis, "}");
    }

    /**
     * The parameter order is epoch, elapsed, uptime, which differs from the order of the field
     * declarations; pass the arguments in the parameter order.
     */
    public StartupTime(long epochMillis, long elapsedRealtime, long uptimeMillis) {
        this.epochMillis = epochMillis;
        this.elapsedRealtime = elapsedRealtime;
        this.uptimeMillis = uptimeMillis;
    }
}
