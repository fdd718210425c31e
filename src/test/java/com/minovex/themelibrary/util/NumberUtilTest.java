package com.minovex.themelibrary.util;

import static org.junit.Assert.assertEquals;

import com.minovex.AppTestCase;

import org.junit.Test;

public class NumberUtilTest extends AppTestCase {
    @Test
    public void likeCountsAboveTheLimitBecomeThousands() {
        assertEquals("20k+", NumberUtil.numberToKString(23456, 10000));
        assertEquals("9999", NumberUtil.numberToKString(9999, 10000));
    }
}
