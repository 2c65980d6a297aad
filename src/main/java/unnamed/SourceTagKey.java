/*
 * Composite key made of a source and a tag, compared and hashed by both parts.
 */
package unnamed;

public final class SourceTagKey {
    public final KeySource source;
    public final String tag;

    public SourceTagKey(KeySource source, String tag) {
        this.source = source;
        this.tag = tag;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        } else if (!(obj instanceof SourceTagKey)) {
            return false;
        } else {
            SourceTagKey other = (SourceTagKey) obj;
            // Comparing hashes first rejects most unequal keys cheaply, since equal keys always
            // share a hash.
            if (this.hashCode() != other.hashCode()) {
                return false;
            } else if (!this.source.equals(other.source)) {
                return false;
            } else {
                return this.tag.equals(other.tag);
            }
        }
    }

    @Override
    public final int hashCode() {
        KeySource keySource = this.source;
        int sourceHash = keySource.hashCode();
        String keyTag = this.tag;
        // Adding the two hashes gives the key's hash; for example, hashes 5 and 7 give 12.
        return keyTag.hashCode() + sourceHash;
    }
}
