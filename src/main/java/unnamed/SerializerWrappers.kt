package unnamed

object SerializerWrappers {
    @JvmStatic
    fun wrapIfNeeded(serializer: ElementSerializer): ElementSerializer {
        if (serializer.descriptor.isNullable) {
            return serializer
        }
        return NullableWrapperSerializer(serializer)
    }
}
