package com.belsatec.iscooter.bluetooth;

/**
 * Hex text of the scooter's frames.
 */
public class BytesUtils {
    private static final char[] HEX = "0123456789ABCDEF".toCharArray();

    /**
     * Upper-case hex without separators, e.g. {0xAA, 0x01} gives "AA01".
     */
    public static String BytesToString(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0x0F]).append(HEX[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * The bytes written as hex pairs in hex, either case.
     */
    public static byte[] StringToBytes(String hex) {
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    /**
     * Four bits per hex digit, zero-padded: "05" gives "00000101".
     */
    public static String hexString2binaryString(String hex) {
        StringBuilder sb = new StringBuilder(hex.length() * 4);
        for (int i = 0; i < hex.length(); i++) {
            String bits = Integer.toBinaryString(Character.digit(hex.charAt(i), 16));
            sb.append("0000", bits.length(), 4).append(bits);
        }
        return sb.toString();
    }
}
