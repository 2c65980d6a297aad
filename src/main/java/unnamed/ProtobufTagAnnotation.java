/*
 * Builds an instance of the ProtobufAnnotation annotation type that carries a tag number and
 * always uses IntegerEncoding.DEFAULT, so equals, hashCode and toString vary only with the tag.
 */
package unnamed;

public final class ProtobufTagAnnotation implements ProtobufAnnotation {
    public final int tag;

    public ProtobufTagAnnotation(int i) {
        this.tag = i;
    }

    @Override // java.lang.annotation.Annotation
    public final Class annotationType() {
        return ProtobufAnnotation.class;
    }

    @Override // java.lang.annotation.Annotation
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ProtobufTagAnnotation)) {
            return false;
        }
        ProtobufTagAnnotation other = (ProtobufTagAnnotation) obj;
        // Only another ProtobufTagAnnotation can be equal, and only with the same tag, because
        // both sides use the same DEFAULT encoding.
        return this.tag == other.tag && IntegerEncoding.DEFAULT.equals(IntegerEncoding.DEFAULT);
    }

    @Override // java.lang.annotation.Annotation
    public final int hashCode() {
        // Different tags always give different hash codes, since the other terms are constants.
        return (IntegerEncoding.DEFAULT.hashCode() ^ 2041407134) + (this.tag ^ 14552422);
    }

    @Override
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + IntegerEncoding.DEFAULT + ")";
    }
}
