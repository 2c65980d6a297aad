package unnamed

public class RepositoryScope(public val repository: NetworkObjectRequest) {
    /**
     * Each instance builds its own scope once, from nT1.a() combined with JI.b.
     */
    public val scope: OC = HD.a(
        nT1.a() + JI.b
    )
}
