/*
 * MessageValidator singleton that, like ClassTokenBinder, registers nested AttachmentType encoder
 * configs once at class initialisation and rejects every value passed to validate. The two parts
 * share nothing: registration happens in the static block, and validate reads no state.
 */
package unnamed;

public final class ExtendedClassTokenBinder implements MessageValidator {
   public static final ExtendedClassTokenBinder INSTANCE = new ExtendedClassTokenBinder();

   static {
      // Six nested AttachmentType configs tagged 2 to 6 around IntProvider(1), two levels deeper
      // than ClassTokenBinder's. They are registered once at class initialisation, after INSTANCE
      // exists.
      EncoderConfigs.register(
         CommonUtils.singleIpMap(
            AttachmentType.class,
            EncoderConfigs.withTag(
               CommonUtils.singleIpMap(
                  AttachmentType.class,
                  EncoderConfigs.withTag(
                     CommonUtils.singleIpMap(
                        AttachmentType.class,
                        EncoderConfigs.withTag(
                           CommonUtils.singleIpMap(
                              AttachmentType.class,
                              EncoderConfigs.withTag(
                                 CommonUtils.singleIpMap(
                                    AttachmentType.class,
                                    EncoderConfigs.withTag(
                                       CommonUtils.singleIpMap(AttachmentType.class, new IntProvider(1)),
                                       2
                                    )
                                 ),
                                 3
                              )
                           ),
                           4
                        )
                     ),
                     5
                  )
               ),
               6
            )
         )
      );
   }

   @Override
   public final void validate(Object value, Object context) {
      // No path returns normally. A null value first casts context to Message2, which throws
      // ClassCastException for any other non-null type, and then throw null raises
      // NullPointerException. A non-null value raises ClassCastException directly. Callers must
      // treat this validator as always failing.
      if (value == null) {
         Message2 message = (Message2) context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}
