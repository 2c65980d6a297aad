package unnamed

/**
 * Option id 10, the position every option bit string holds set: BitmaskSetCodec writes it on encode and drops it
 * on decode, so a nearest car's decoded "opt" set gets it back.
 */
const val BaseDriverOption = 10
