/*
 * Input image format kinds: unknown, default and YUV.
 */
package unnamed;

public enum InputImageFormat {
	UNKNOWN,
	DEFAULT,
	YUV,
	;

	InputImageFormat() {
	}
}
