/*
 * Byte sink contract covering buffer and single-byte writes, flush, close, a closed check and
 * wrapping with a StreamCodec.
 */
package unnamed;

public interface ByteSink2 {
	ByteSink2 wrap(StreamCodec codec);

	void close();

	void write(PayloadBuffer buffer);

	void writeByte(int value);

	void flush();

	boolean isClosed();
}
