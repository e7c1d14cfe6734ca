/*
 * Turns bytes into lowercase hex text, two digits each; for example bytes 0x0a and 0xff give
 * "0aff".
 */
package ru.telbevik.thvptorrents;

public class Dump {

    // каждый байт - две шестнадцатеричные цифры: ссылка остаётся пригодной для URL
    public static String to_dump(byte[] data) {
        StringBuilder res = new StringBuilder();
        for (byte b : data)
            res.append(String.format("%02x", b));
        return res.toString();
    }
}
