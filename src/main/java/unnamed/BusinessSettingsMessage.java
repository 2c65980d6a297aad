/*
 * Holds seven boolean settings in a message that also records, in bitField0, which of them were
 * ever set. Static setters write a flag and its presence bit on the instance they are given, while
 * the instance getters return only the value. LiteMessage reaches everything else through
 * dynamicMethod: a new instance, a builder, field metadata, the shared default, the parser or a
 * byte of 1, chosen through MessageMethodSwitch.ordinals.
 */
package unnamed;

public final class BusinessSettingsMessage extends LiteMessage {
    /**
     * Volatile so that the double-checked lazy creation in dynamicMethod gives other threads a
     * fully built parser.
     */
    private static volatile MessageParser PARSER = null;
    /**
     * Shared empty instance; it is registered below and returned by getDefaultInstance and
     * dynamicMethod.
     */
    private static final BusinessSettingsMessage DEFAULT_INSTANCE = new BusinessSettingsMessage();
    /**
     * One presence bit per flag, from 1 for flagOne up to 64 for flagSeven; setFlagSix(m, false)
     * still sets bit 32, so an explicit false differs from a flag never set.
     */
    private int bitField0;
    private boolean flagOne;
    private boolean flagTwo;
    private boolean flagThree;
    private boolean flagFour;
    private boolean flagFive;
    private boolean flagSix;
    private boolean flagSeven;

    static {
        LiteMessage.registerDefaultInstance(BusinessSettingsMessage.class, DEFAULT_INSTANCE);
    }

    public static MessageBuilder newBuilder() {
        return (MessageBuilder) DEFAULT_INSTANCE.createBuilder();
    }

    /**
     * Setters are static and change the message passed in, marking the presence bit before storing
     * the value.
     */
    public static void setFlagSix(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 32;
        businessSettingsMessage.flagSix = z;
    }

    public static void setFlagFive(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 16;
        businessSettingsMessage.flagFive = z;
    }

    public static BusinessSettingsMessage getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static void setFlagOne(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 1;
        businessSettingsMessage.flagOne = z;
    }

    public static void setFlagSeven(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 64;
        businessSettingsMessage.flagSeven = z;
    }

    public static void setFlagTwo(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 2;
        businessSettingsMessage.flagTwo = z;
    }

    public static void setFlagThree(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 4;
        businessSettingsMessage.flagThree = z;
    }

    public static void setFlagFour(BusinessSettingsMessage businessSettingsMessage, boolean z) {
        businessSettingsMessage.bitField0 |= 8;
        businessSettingsMessage.flagFour = z;
    }

    public final boolean isFlagThree() {
        return this.flagThree;
    }

    public final boolean isFlagFour() {
        return this.flagFour;
    }

    @Override // unnamed.LiteMessage
    public final Object dynamicMethod(int i) {
        // The ordinals table is indexed with i - 1, so i counts from 1, and the mapped value picks
        // the case.
        switch (MessageMethodSwitch.ordinals[i - 1]) {
            case 1:
                return new BusinessSettingsMessage();
            case 2:
                return new MessageBuilder(DEFAULT_INSTANCE);
            case 3:
                // Metadata built from the default instance, an empty string and an array of eight
                // empty strings.
                return new ResultCallback5(DEFAULT_INSTANCE, "", new Object[]{"", "", "", "", "", "", "", ""});
            case 4:
                return DEFAULT_INSTANCE;
            case 5:
                // Double-checked locking: the unlocked read skips synchronization once PARSER
                // exists, and the second read inside the lock stops two threads from each creating
                // a parser.
                MessageParser messageParser = PARSER;
                if (messageParser == null) {
                    synchronized (BusinessSettingsMessage.class) {
                        messageParser = PARSER;
                        if (messageParser == null) {
                            messageParser = new ProviderSupport(27);
                            PARSER = messageParser;
                        }
                    }
                }
                return messageParser;
            case 6:
                return (byte) 1;
            default:
                // Any mapped value outside 1 to 6 throws a NullPointerException.
                throw null;
        }
    }

    public final boolean isFlagSix() {
        return this.flagSix;
    }

    public final boolean isFlagFive() {
        return this.flagFive;
    }

    public final boolean isFlagOne() {
        return this.flagOne;
    }

    public final boolean isFlagSeven() {
        return this.flagSeven;
    }

    public final boolean isFlagTwo() {
        return this.flagTwo;
    }
}
