/*
 * Holds host entries as triples of encoded strings and turns them into Endpoint objects.
 * hostEntries and hostsByProvider are fixed tables; the latter is keyed by ServiceType and holds a
 * single FALLBACK list. lazyHosts leaves its value to a DependencyFactory until first access.
 * parseHosts decodes each triple with TextCodec.decodeString2 and keeps, in input order, those
 * that yield a usable endpoint.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import kotlin.Lazy;
import kotlin.LazyKt;
import kotlin.Triple;
import kotlin.TuplesKt;
import kotlin.collections.CollectionsKt;
import kotlin.collections.MapsKt;
import kotlin.text.StringsKt;

public abstract class HostConfig {
    /**
     * Each triple holds three encoded strings, which parseHosts decodes into a name and two
     * integers; the values are stored only in encoded form.
     */
    public static final List<Triple<String, String, String>> hostEntries = CollectionsKt.listOf(
            new Triple<String, String, String>(
                    "j1lq1ln1lY1ld1o1lq1ld1lt1lu1ln1lim1p1",
                    "so",
                    "mnp"),
            new Triple<String, String, String>(
                    "Z1c1d1f1r1a1Z1c1d1j1onc1d1j1m1Z1c1d1g1a1r1Z1c1d1j1noc1j1d1m1a1d1f1oik1r1",
                    "st",
                    "opq"),
            new Triple<String, String, String>(
                    "s1Y1a1b1Y1n1a1b1Y1n1in1p1",
                    "nkmm",
                    "pqr"),
            new Triple<String, String, String>(
                    "i1lf1lr1ld1h1lk1lj1lq1ln1lY1ik1r1",
                    "pqm",
                    "rqp"),
            new Triple<String, String, String>(
                    "i1lj1lg1d1W1lu1lj1lj1lip1n1",
                    "sn",
                    "pqr"),
            new Triple<String, String, String>(
                    "h1lq1lc1lc1li1lj1lu1lY1ld1lij1m1b1",
                    "st",
                    "opq"),
            new Triple<String, String, String>(
                    "n1t1b1a1r1e1l1a1q1e1t1b1e1n1W1h1n1c1a1b1e1iX1j1h1",
                    "sn",
                    "pqr"),
            new Triple<String, String, String>(
                    "o1V1s1j1q1Z1X1c1j1f1im1p1",
                    "tsq",
                    "opq")
    );

    /**
     * A raw HashMap that maps ServiceType.FALLBACK to its own list of three encoded triples, laid
     * out like hostEntries.
     */
    public static final HashMap
            hostsByProvider =
            MapsKt.hashMapOf(
                    TuplesKt.to(
                            ServiceType.FALLBACK,
                            CollectionsKt.listOf(
                                    new Triple<String, String, String>(
                                            "n1lib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1",
                                            "mnqr",
                                            "opt"),
                                    new Triple<String, String, String>(
                                            "n1mib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1",
                                            "opqs",
                                            "snp"),
                                    new Triple<String, String, String>(
                                            "n1nib1o1io1V1s1d1ir1d1g1Y1W1Z1m1m1d1Z1n1ip1u1",
                                            "lnmo",
                                            "tnk"))));

    /**
     * LazyKt.lazy runs the factory once on first access and returns the same value afterward.
     */
    public static final Lazy lazyHosts = LazyKt.lazy(new DependencyFactory(2));

    // Decodes each entry; entries without a name or a valid number are skipped
    public static ArrayList parseHosts(List fingerprints, EndpointType group) {
        Iterable iterable1 = fingerprints;
        ArrayList arrayList = new ArrayList();
        Iterator
                iterator =
                iterable1.iterator();
        Iterator it = iterator;
        while (it.hasNext()) {
            Object element = it.next();
            Triple
                    triple = (Triple) element;
            String first =
                    TextCodec.decodeString2(
                            (String)
                                    triple.getFirst());
            // toIntOrNull yields null instead of throwing when the decoded text is not a whole
            // number or does not fit in an int.
            Integer
                    secondValue =
                    StringsKt.toIntOrNull(
                            TextCodec.decodeString2(
                                    (String)
                                            triple.getSecond()));
            // The third value is optional: a null result becomes -1 in the Endpoint instead of
            // dropping the entry.
            Integer
                    thirdValue =
                    StringsKt.toIntOrNull(
                            TextCodec.decodeString2(
                                    (String)
                                            triple.getThird()));
            Endpoint
                    none = null;
            // An entry survives only if its decoded name is non-empty and its second value parsed.
            // The fixed 443 and the caller's group go unchanged into every Endpoint.
            Endpoint
                    endpoint = first.length() > 0 && secondValue != null
                    ? new Endpoint(first, secondValue, 443, thirdValue != null ? thirdValue : -1, group)
                    : none;
            if (endpoint != null) {
                arrayList.add(endpoint);
            }
        }
        // An empty input list, or one in which every entry fails, gives an empty list rather than
        // null.
        return arrayList;
    }
}
