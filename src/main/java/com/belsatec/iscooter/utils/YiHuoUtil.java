package com.belsatec.iscooter.utils;

import java.util.Locale;

/**
 * XOR check of the scooter's frames.
 */
public class YiHuoUtil {

    /**
     * XOR of every byte written as hex pairs in hex, as two upper-case hex digits:
     * "AA030406880100" gives "22".
     */
    public static String xor(String hex) {
        int result = 0;
        for (int i = 0; i + 1 < hex.length(); i += 2) {
            result ^= Integer.parseInt(hex.substring(i, i + 2), 16);
        }
        return String.format(Locale.ROOT, "%02X", result);
    }

    /**
     * XOR of every byte of frame but the last two (the check itself and 0xBB).
     */
    public static int getXor(byte[] frame) {
        int result = 0;
        for (int i = 0; i < frame.length - 2; i++) {
            result ^= frame[i];
        }
        return result & 0xFF;
    }
}
