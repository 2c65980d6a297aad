/*
 * MessageValidator singleton: its static block registers nested AttachmentType encoder configs,
 * and its validate call always throws.
 */
package unnamed;

public final class ClassTokenBinder implements MessageValidator {
   public static final ClassTokenBinder INSTANCE = new ClassTokenBinder();

   static {
      // Registers AttachmentType configs tagged 2, 3 and 4 around IntProvider(1). This runs once at
      // class initialisation, after INSTANCE exists.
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
                           CommonUtils.singleIpMap(AttachmentType.class, new IntProvider(1)),
                           2
                        )
                     ),
                     3
                  )
               ),
               4
            )
         )
      );
   }

   @Override
   public final void validate(Object value, Object context) {
      // Every path throws. A null value casts context to Message2, so a context of another type
      // fails with ClassCastException first, and then throw null raises NullPointerException. A
      // non-null value raises ClassCastException.
      if (value == null) {
         Message2 message = (Message2) context;
         throw null;
      } else {
         throw new ClassCastException();
      }
   }
}
