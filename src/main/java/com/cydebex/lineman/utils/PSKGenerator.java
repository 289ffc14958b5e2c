/*
 * Derives a 32-character lowercase hex key from the first six characters of a barcode. Each
 * two-character pair is read as hex and turned into a sum of powers. The three sums are joined
 * with spaces and hashed with MD5. Null, too-short or unparsable input yields an empty string.
 */
package com.cydebex.lineman.utils;

import java.security.MessageDigest;

public class PSKGenerator {

    public static String generatePSK(String barcode) {
        if (barcode != null) {
            if (barcode.length() < 6)
                return "";

            try {
                StringBuilder sb = new StringBuilder();
                // Example: a barcode starting "0A0203" gives 10, 2 and 3, then sums of 55, 5 and
                // 36, so the message is "55 5 36".
                sb.append(computeFaulHaber(getHexValue(barcode.substring(0, 2)), 1)).append(" ");
                sb.append(computeFaulHaber(getHexValue(barcode.substring(2, 4)), 2)).append(" ");
                sb.append(computeFaulHaber(getHexValue(barcode.substring(4, 6)), 3));
                String message = sb.toString();

                final MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(message.getBytes());
                byte byteData[] = md.digest();

                //convert the byte to hex format
                StringBuffer sb1 = new StringBuffer();
                for (int i = 0; i < byteData.length; i++) {
                    // Adding 0x100 guarantees three hex digits and substring(1) keeps the last
                    // two, so byte 0x05 becomes "105" and then "05".
                    sb1.append(Integer.toString((byteData[i] & 0xff) + 0x100, 16).substring(1));
                }
                return sb1.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return "";
    }

    private static int getHexValue(String hex) {
        return Integer.parseInt(hex.trim(), 16);
    }

    /**
     * Returns 1^e + 2^e + ... + base^e, or 0 when base is below 1. Two hex digits cap base at 255,
     * so even the cube sum stays well within a long.
     */
    private static long computeFaulHaber(int base, int exponent) {
        long result = 0;
        for (int i = 1; i <= base; i++) {
            long temp = 1;
            for (int j = 0; j < exponent; j++) {
                temp = temp * i;
            }
            result += temp;
        }
        return result;
    }
}
