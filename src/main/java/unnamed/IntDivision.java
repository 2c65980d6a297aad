/*
 * Integer division rounded toward positive infinity. It is written as a general rounding switch
 * with the mode fixed at CEILING, so only the CEILING case decides whether to step the truncated
 * quotient up by one.
 */
package unnamed;

import java.math.RoundingMode;

public abstract class IntDivision {
    /** Divides {@code dividend} by {@code divisor}, rounding towards positive infinity. */
    public static int divideCeiling(int dividend, int divisor) {
        RoundingMode mode = RoundingMode.CEILING;
        mode.getClass();
        if (divisor == 0) {
            throw new ArithmeticException("/ by zero");
        }
        // Java truncates toward zero, so this is already the ceiling when the division is exact or
        // the true result is negative. Integer.MIN_VALUE / -1 overflows to Integer.MIN_VALUE and
        // is returned as is.
        int quotient = dividend / divisor;
        // Has the sign of the dividend, or is zero when the division is exact.
        int remainder = dividend - divisor * quotient;
        if (remainder != 0) {
            // 1 when the exact quotient is positive, -1 when it is negative
            int sign = (dividend ^ divisor) >> 31 | 1;
            switch (mode) {
                case UNNECESSARY:
                    throw new ArithmeticException("mode was UNNECESSARY, but rounding was necessary");
                case DOWN:
                    return quotient;
                case FLOOR:
                    if (sign < 0) {
                        break;
                    }
                    return quotient;
                case UP:
                    break;
                case CEILING:
                    // Steps up only for a positive exact quotient. For 7 / 2: quotient 3,
                    // remainder 1, sign 1, result 4. For -7 / 2: quotient -3, remainder -1, sign
                    // -1, result -3, which is the ceiling of -3.5.
                    if (sign > 0) {
                        break;
                    }
                    return quotient;
                case HALF_DOWN:
                case HALF_UP:
                case HALF_EVEN: {
                    int absRemainder = Math.abs(remainder);
                    int difference = absRemainder - (Math.abs(divisor) - absRemainder);
                    if (difference == 0) {
                        RoundingMode halfUp = RoundingMode.HALF_UP;
                        RoundingMode halfEven = RoundingMode.HALF_EVEN;
                        return quotient;
                    }
                    if (difference > 0) {
                        break;
                    }
                    return quotient;
                }
                default:
                    throw new AssertionError();
            }
            quotient += sign;
        }
        return quotient;
    }
}
