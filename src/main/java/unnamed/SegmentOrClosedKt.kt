package unnamed

/** Returns the segment held by this value; fails if the value is the closed marker. */
@Suppress("UNCHECKED_CAST")
fun <S : aZ0<S>> Any?.requireSegment(): S {
    // Identity check: only the exact marker instance counts as closed.
    check(this !== lA.a) { "Does not contain segment" }
    return this as S
}

/** Whether this value is the closed marker instead of a segment. */
fun Any?.isClosed(): Boolean = this === lA.a
