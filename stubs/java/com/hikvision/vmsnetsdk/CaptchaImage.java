// Part of the stand-in for the platform client SDK (com.hikvision.vmsnetsdk): draws a captcha
// code as a small greyscale PNG.
package com.hikvision.vmsnetsdk;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Draws digits with a 3x5 pixel font, scaled up, dark on a light background with a few noise
 * dots, and encodes the picture as a PNG.
 */
final class CaptchaImage {

    private static final int SCALE = 4;
    private static final int MARGIN = 4;

    /** Rows of each digit, 3 bits a row, top first. */
    private static final int[][] FONT = {
        {7, 5, 5, 5, 7}, {2, 6, 2, 2, 7}, {7, 1, 7, 4, 7}, {7, 1, 7, 1, 7}, {5, 5, 7, 1, 1},
        {7, 4, 7, 1, 7}, {7, 4, 7, 5, 7}, {7, 1, 2, 2, 2}, {7, 5, 7, 5, 7}, {7, 5, 7, 1, 7}
    };

    private CaptchaImage() {
    }

    /** @return the PNG bytes showing the digits of code */
    static byte[] png(String code, Random random) {
        int chars = code.length();
        int width = MARGIN * 2 + chars * 4 * SCALE - SCALE;
        int height = MARGIN * 2 + 5 * SCALE;
        byte[][] pixels = new byte[height][width];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels[y][x] = (byte) 0xE8;
            }
        }
        for (int i = 0; i < chars; i++) {
            int digit = code.charAt(i) - '0';
            if (digit < 0 || digit > 9) {
                continue;
            }
            int left = MARGIN + i * 4 * SCALE;
            int top = MARGIN + random.nextInt(3) - 1;
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((FONT[digit][row] & (4 >> col)) == 0) {
                        continue;
                    }
                    for (int dy = 0; dy < SCALE; dy++) {
                        for (int dx = 0; dx < SCALE; dx++) {
                            int y = top + row * SCALE + dy;
                            int x = left + col * SCALE + dx;
                            if (y >= 0 && y < height) {
                                pixels[y][x] = (byte) 0x30;
                            }
                        }
                    }
                }
            }
        }
        for (int i = 0; i < width * height / 30; i++) {
            pixels[random.nextInt(height)][random.nextInt(width)] = (byte) 0x90;
        }
        return encode(pixels, width, height);
    }

    private static byte[] encode(byte[][] pixels, int width, int height) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflater = new DeflaterOutputStream(raw);
            for (int y = 0; y < height; y++) {
                deflater.write(0);
                deflater.write(pixels[y]);
            }
            deflater.close();

            ByteArrayOutputStream png = new ByteArrayOutputStream();
            png.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            writeInt(header, width);
            writeInt(header, height);
            // 8 bits, greyscale, deflate, no filter, no interlace
            header.write(new byte[] {8, 0, 0, 0, 0});
            chunk(png, "IHDR", header.toByteArray());
            chunk(png, "IDAT", raw.toByteArray());
            chunk(png, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            // cannot happen with byte array streams
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        writeInt(out, data.length);
        byte[] typeBytes = type.getBytes("US-ASCII");
        out.write(typeBytes);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        writeInt(out, (int) crc.getValue());
    }

    private static void writeInt(ByteArrayOutputStream out, int value) {
        out.write(value >>> 24);
        out.write(value >>> 16);
        out.write(value >>> 8);
        out.write(value);
    }
}
