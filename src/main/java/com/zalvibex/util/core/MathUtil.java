package com.zalvibex.util.core;

/**
 * 数学计算工具类
 *
 */

public class MathUtil {

    /**
     * Largest value with 1 to 10 decimal digits; Integer.MAX_VALUE ends the table so the loop
     * always stops.
     */
    private static final int[] sizeTable = new int[]{9, 99, 999, 9999, 99999, 999999, 9999999,
            99999999, 999999999, Integer.MAX_VALUE};

    private MathUtil() {
        throw new UnsupportedOperationException();
    }


    /**
     * 获取int数值的长度
     *
     * @param i int 数值
     * @return 长度
     */
    public static int sizeOfInt(int i) {
        // Returns the index of the first bound that i does not exceed, plus one. For example,
        // 12345 stops at 99999, index 4, and returns 5.
        for (int index = 0; ; index++)
            if (i <= sizeTable[index])
                return index + 1;
    }

    /**
     * 保证数字在一定范围内.
     *
     * @param current Current wanted value
     * @param lowest  Lowest value
     * @param highest Highest value
     * @return return <code>current</code> when <code>lowest < current < highest</code> else return <code>lowest</code> or <code>highest</code> when <code>lowest > current</code> or <code>current > highest</code>
     */
    public static float ensureRange(float current, float lowest, float highest) {
        // If lowest > highest, highest is returned whatever current is. Otherwise the result is
        // clamped, for example (15, 0, 10) gives 10. A NaN current yields lowest.
        return lowest > highest ? highest : !(lowest < current) ? lowest : current > highest ? highest : current;
    }

    /**
     * 保证数字在一定范围内.
     *
     * @param current Current wanted value
     * @param lowest  Lowest value
     * @param highest Highest value
     * @return return <code>current</code> when <code>lowest < current < highest</code> else return <code>lowest</code> or <code>highest</code> when <code>lowest > current</code> or <code>current > highest</code>
     */
    public static int ensureRange(int current, int lowest, int highest) {
        // This is the same clamp for ints: current equal to lowest returns lowest, and lowest >
        // highest returns highest.
        return lowest > highest ? highest : lowest >= current ? lowest : current > highest ? highest : current;
    }
}
