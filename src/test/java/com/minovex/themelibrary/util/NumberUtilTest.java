/*
 * Checks NumberUtil's text forms of counts and its lenient parsing.
 */
package com.minovex.themelibrary.util;

import static org.junit.Assert.assertEquals;

import com.minovex.AppTestCase;

import org.junit.Test;

public class NumberUtilTest extends AppTestCase {
    @Test
    public void likeCountsAboveTheLimitBecomeThousands() {
        // 23456 is above the limit of 10000 and becomes "20k+", while 9999 is below it and stays
        // as digits.
        assertEquals("20k+", NumberUtil.numberToKString(23456, 10000));
        assertEquals("9999", NumberUtil.numberToKString(9999, 10000));
    }

    @Test
    public void formatGroupsSmallNumbersAndShortensLargeOnes() {
        assertEquals("9,999", NumberUtil.format(9999));
        // From 10000 on, values get one decimal, a space and a unit, and negatives keep their
        // sign.
        assertEquals("10.0 k", NumberUtil.format(10000));
        assertEquals("-12.3 k", NumberUtil.format(-12345));
        assertEquals("1.0 M", NumberUtil.format(1000000));
        assertEquals("-5", NumberUtil.format(-5));
    }

    @Test
    public void parseReadsGroupedTextAndGivesZeroForBadText() {
        assertEquals(1234, NumberUtil.parse("1,234"));
        // A fraction is cut off rather than rounded, and unreadable or empty text gives 0.
        assertEquals(12, NumberUtil.parse("12.7"));
        assertEquals(0, NumberUtil.parse("abc"));
        assertEquals(0, NumberUtil.parse(""));
    }
}
