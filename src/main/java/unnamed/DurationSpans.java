/*
 * Converts a java.time Duration into a car app DurationSpan counted in whole seconds.
 */
package unnamed;

import androidx.car.app.model.DurationSpan;

import java.time.Duration;
import java.util.Objects;

public abstract class DurationSpans {
    public static DurationSpan toDurationSpan(Duration duration) {
        Objects.requireNonNull(duration);
        // getSeconds drops the nanosecond part, so 1.9 seconds becomes 1; a null duration throws
        // at requireNonNull.
        return DurationSpan.create(duration.getSeconds());
    }
}
