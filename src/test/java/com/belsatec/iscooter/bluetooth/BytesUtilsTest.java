/*
 * Pins down BytesUtils' text conversions. Hex text is written in upper case and read in either
 * case. Binary text gives each hex digit four bits, with leading zeros kept.
 */
package com.belsatec.iscooter.bluetooth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BytesUtilsTest {

    @Test
    public void hexTextRoundTripsInUpperCase() {
        byte[] bytes = {(byte) 0xAA, 0x03, 0x04, 0x06, (byte) 0x88, 0x01, 0x00, 0x22, (byte) 0xBB};
        assertEquals("AA03040688010022BB", BytesUtils.BytesToString(bytes));
        assertArrayEquals(bytes, BytesUtils.StringToBytes("aa03040688010022bb"));
    }

    @Test
    public void binaryTextHasFourBitsPerHexDigit() {
        assertEquals("00000101", BytesUtils.hexString2binaryString("05"));
        assertEquals("10100000", BytesUtils.hexString2binaryString("a0"));
    }
}
