/*
 * MessageValidator singleton that registers seven nested MessageType3 encoder configs at class
 * initialisation and fails every validate call.
 */
package unnamed;

public final class MatterSerializer implements MessageValidator {
	public static final MatterSerializer INSTANCE = new MatterSerializer();

	static {
		// The innermost config holds IntCodec(1), and each outer level wraps the one inside it
		// with orders 2 up to 7. Only the outermost config is passed to register.
		EncoderConfigs.register(
			EncoderConfigs.create(
				MessageType3.class,
				EncoderConfigs.withOrder(
					EncoderConfigs.create(
						MessageType3.class,
						EncoderConfigs.withOrder(
							EncoderConfigs.create(
								MessageType3.class,
								EncoderConfigs.withOrder(
									EncoderConfigs.create(
										MessageType3.class,
										EncoderConfigs.withOrder(
											EncoderConfigs.create(
												MessageType3.class,
												EncoderConfigs.withOrder(
													EncoderConfigs.create(
														MessageType3.class,
														EncoderConfigs.withOrder(
															EncoderConfigs.create(
																MessageType3.class,
																new IntCodec(1)
															),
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
					),
					7
				)
			)
		);
	}

	@Override
	public final void validate(Object value, Object context) {
		// Always throws: a null value gives NullPointerException after casting context to
		// Message2, and any other value gives ClassCastException.
		if (value == null) {
			Message2 message = (Message2)context;
			throw null;
		} else {
			throw new ClassCastException();
		}
	}
}
