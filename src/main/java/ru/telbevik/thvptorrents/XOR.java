/*
 * Provides a repeating-key XOR over byte arrays, plus helpers that prepend a random key to the
 * ciphertext and strip it again. Decryption reuses xorencrypt, because XOR with the same key
 * restores the input.
 */
package ru.telbevik.thvptorrents;

import java.util.Random;

public class XOR {

    /**
     * Byte i is XORed with key[i % key.length], cycling the key; an empty key makes the modulo
     * throw ArithmeticException.
     */
    public static byte[] xorencrypt(byte[] in, byte[] key) {
        byte[] out = new byte[in.length];
        for (int i = 0; i < in.length; i++) {
            out[i] = (byte) (in[i] ^ key[i%key.length]);
        }
        return out;
    }

    // шифруем переданную строку случайным ключом и возвращаем полученный массив байт
    // в начале результирующего массива key_len байт - ключ
    public static byte[] rnd_xor_encrypt(String pText, int key_len) {

        byte[] key = new byte[key_len];
        Random rand = new Random();
        int i;
        for (i = 0; i < key_len; i++) {
            key[i]=(byte) rand.nextInt(255);
        }

        // Example: "ab" with key_len 2 gives k0, k1, 'a'^k0, 'b'^k1; getBytes here and new String
        // below both use the default charset.
        byte[] encode_result = xorencrypt (pText.getBytes(),key);

        byte[] res = new byte[key.length+encode_result.length];
        for (i = 0; i < key.length; i++)
        {
            res[i] = key[i];
        }
        for (i = 0; i < encode_result.length; i++)
        {
            res[i+key_len] = encode_result[i];
        }

        return res;
    }

    // расшифровываем шифр с ключом длиной key_len байт, который находится в начале массива
    public static String rnd_xor_decrypt(byte[] txt, int key_len) {

        byte[] key = new byte[key_len];
        int i;
        for (i = 0; i < key_len; i++)
        {
            key[i] = txt[i];
        }

        // Input shorter than key_len gives a negative length and throws.
        int data_length = txt.length-key_len;
        byte[] data = new byte[data_length];
        for (i = 0; i < data_length; i++)
        {
            data[i] = txt[i+key_len];
        }

        byte[] decode_result = xorencrypt (data,key);

        return (new String (decode_result));
    }
}
