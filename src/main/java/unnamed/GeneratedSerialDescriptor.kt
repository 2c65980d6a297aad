/*
 * Describes a serializable class by its serial name, a fixed number of elements and the
 * descriptors of those elements. Callers fill element names one at a time, in index order, through
 * addElement. Once the last slot is filled, a name-to-index map is built, and d and b read that
 * map. Child and type-parameter descriptors come lazily from the generated serializer, or are
 * empty when there is none. Equality and the hash both depend on the name and the type parameters,
 * and equality also compares each child descriptor's name and kind.
 */
package unnamed

open class GeneratedSerialDescriptor(
    val serialName: String,
    private val generatedSerializer: v30?,
    val elementsCount: Int
) : JZ0, yo {

    /**
     * Starts at -1 so that the first addElement writes index 0.
     */
    private var position = -1
    /**
     * Placeholder names stay until addElement overwrites each slot.
     */
    private val fields = Array(elementsCount) { "[UNINITIALIZED]" }
    private val elementAnnotations: Array<MutableList<Annotation>?> = arrayOfNulls(elementsCount)
    private val elementsOptionality = BooleanArray(elementsCount)

    /**
     * Stays empty until the final element is added, so before then d returns -3 for every name and
     * b is empty.
     */
    private var name2Index: Map<String, Int> = emptyMap()

    /**
     * With PUBLICATION, concurrent first reads may compute the value more than once, but all of
     * them see the first stored result.
     */
    private val childSerializers: Lazy<Array<hd0>> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        generatedSerializer?.childSerializers() ?: emptyArray()
    }

    private val typeParameterDescriptors: Lazy<Array<JZ0>> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        generatedSerializer?.typeParametersSerializers()
            ?.map { it.descriptor }
            ?.toTypedArray()
            ?: emptyArray()
    }

    /**
     * Uses only the name and the type parameters, so descriptors that are equal also hash the
     * same.
     */
    private val hashCode: Lazy<Int> = lazy(LazyThreadSafetyMode.PUBLICATION) {
        31 * serialName.hashCode() + typeParameterDescriptors.value.contentHashCode()
    }

    public override val annotations: List<Annotation>
        get() = emptyList()

    public override val kind: vS1
        get() = v61.b

    public override val isInline: Boolean
        get() = false

    public override fun a(): String = serialName

    public override fun b(): Set<String> = name2Index.keys

    public override fun c(): Boolean = false

    // -3 marks a name that belongs to no element
    public override fun d(name: String): Int = name2Index[name] ?: -3

    public override fun e(): Int = elementsCount

    public override fun f(index: Int): String = fields[index]

    public override fun g(index: Int): List<Annotation> = elementAnnotations[index] ?: emptyList()

    public override fun h(index: Int): JZ0 = childSerializers.value[index].descriptor

    public override fun i(index: Int): Boolean = elementsOptionality[index]

    fun addElement(name: String, isOptional: Boolean) {
        // A call beyond elementsCount throws ArrayIndexOutOfBoundsException.
        fields[++position] = name
        elementsOptionality[position] = isOptional
        elementAnnotations[position] = null
        // With elementsCount = 3, the third call has position 2 and builds the map. If two names
        // are the same, put keeps the later index.
        if (position == elementsCount - 1) {
            val map = HashMap<String, Int>()
            for (i in fields.indices) {
                map.put(fields[i], i)
            }
            name2Index = map
        }
    }

    override fun hashCode(): Int = hashCode.value

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GeneratedSerialDescriptor) return false
        if (serialName != other.a()) return false
        if (!typeParameterDescriptors.value.contentEquals(other.typeParameterDescriptors.value)) {
            return false
        }
        if (elementsCount != other.e()) return false

        // Element names themselves are not compared here, only each child descriptor's name and
        // kind.
        for (index in 0 until elementsCount) {
            if (h(index).a() != other.h(index).a()) {
                return false
            }
            if (h(index).kind != other.h(index).kind) {
                return false
            }
        }
        return true
    }

    /**
     * Produces text such as "Foo(a: X, b: Y)", where X and Y are the names of the child
     * descriptors.
     */
    override fun toString(): String = (0 until elementsCount).joinToString(
        prefix = "$serialName(",
        postfix = ")",
        separator = ", "
    ) { i -> "${f(i)}: ${h(i).a()}" }
}
