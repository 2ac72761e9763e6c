/**
 * 16.16 fixed-point arithmetic for CLDC 1.0, which has no floating point. TextRenderer uses it to
 * spread a justified line's spare width over its spaces.
 */
final class BitMath
{
    private static final int FRACTION_BITS = 16;

    static int toFixed(int value)
    {
        return value << FRACTION_BITS;
    }

    /**
     * The quotient of two fixed-point values, itself fixed-point; the dividend is widened first so
     * that no integer bits are lost.
     */
    static int divide(int dividend, int divisor)
    {
        return (int) (((long) dividend << FRACTION_BITS) / divisor);
    }

    /**
     * Drops the fraction, rounding towards minus infinity.
     */
    static int toInt(int fixed)
    {
        return fixed >> FRACTION_BITS;
    }
}
