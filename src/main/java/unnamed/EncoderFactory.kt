package unnamed

import java.util.Calendar

// Multi-purpose holder: [type] selects the role an instance plays. The library roles R8 merged into it
// (transcoder, encoders, component factory, surface factory and others) are in EncoderFactoryInternals.kt.
class EncoderFactory(@JvmField val type: Int) {

    /**
     * Stateless shared instances, one per type. Their behavior does not depend on which one is
     * used.
     */
    companion object {
        @JvmField
        val INSTANCE_1 = EncoderFactory(1)

        @JvmField
        val INSTANCE_2 = EncoderFactory(2)

        @JvmField
        val INSTANCE_3 = EncoderFactory(3)

        @JvmField
        val INSTANCE_4 = EncoderFactory(4)

        @JvmField
        val INSTANCE_5 = EncoderFactory(5)

        @JvmField
        val INSTANCE_6 = EncoderFactory(6)

        @JvmField
        val INSTANCE_7 = EncoderFactory(7)

        @JvmField
        val INSTANCE_8 = EncoderFactory(8)

        @JvmStatic
        fun createSendingEvent(id: Long, payload: DataPayload): Outgoing {
            // The event is stamped with the current time and starts in the SENDING state.
            val calendar = Calendar.getInstance()
            val mv1 = MessageResult.SENDING
            return Outgoing(id, calendar, mv1, payload)
        }

        @JvmStatic
        fun fromItemType(itemType: String): AddressType {
            val list = AddressType.entries
            // Returns the first entry whose code matches itemType, or UNKNOWN when none does.
            return list.find { it.code == itemType } ?: AddressType.UNKNOWN
        }
    }

    override fun toString(): String {
        // Only type 21 has a custom name.
        return if (type == 21) "EmptyConsumer" else super.toString()
    }
}
