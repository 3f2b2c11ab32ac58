package com.cysavan.android.ads;

import java.io.ByteArrayOutputStream;

/**
 * Writes small GIFs for the tests. Its LZW sends a clear code before the code table would grow,
 * so every code has the first width.
 */
public class GifWriter {
	final ByteArrayOutputStream out = new ByteArrayOutputStream();

	public GifWriter(int width, int height, int... globalTable) {
		for (char c : "GIF89a".toCharArray())
			out.write(c);
		word(width);
		word(height);
		// 0x80 flags a global table; the low 3 bits hold bits(size) - 1. Four colours give 0x81.
		out.write(globalTable.length > 0 ? 0x80 | (bits(globalTable.length) - 1) : 0);
		out.write(0);
		out.write(0);
		table(globalTable);
	}

	/** Frames that fill the canvas, each in one colour. */
	public static byte[] frames(int... colors) {
		GifWriter gif = new GifWriter(4, 4, colors);
		for (int i = 0; i < colors.length; i++) {
			int[] pixels = new int[16];
			java.util.Arrays.fill(pixels, i);
			gif.frame(0, 0, 4, 4, false, new int[0], pixels);
		}
		return gif.bytes();
	}

	/** The graphic control of the next frame; transparent -1 for none. */
	public GifWriter control(int disposal, int transparent) {
		out.write(0x21);
		out.write(0xF9);
		out.write(4);
		// Disposal sits in bits 2-4, and bit 0 flags the transparent index.
		out.write((disposal << 2) | (transparent >= 0 ? 1 : 0));
		word(100);
		out.write(Math.max(transparent, 0));
		out.write(0);
		return this;
	}

	/** A frame of palette indices, row by row as stored. */
	public GifWriter frame(int x, int y, int w, int h, boolean interlace, int[] localTable, int... pixels) {
		out.write(0x2C);
		word(x);
		word(y);
		word(w);
		word(h);
		out.write((localTable.length > 0 ? 0x80 | (bits(localTable.length) - 1) : 0) | (interlace ? 0x40 : 0));
		table(localTable);
		int minCode = 2;
		for (int p : pixels)
			minCode = Math.max(minCode, bits(p + 1));
		int clear = 1 << minCode;
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		long buffer = 0;
		int count = 0;
		int run = 0;
		int[] codes = new int[pixels.length * 2 + 3];
		int n = 0;
		codes[n++] = clear;
		for (int p : pixels) {
			// After a clear, each code but the first adds a table entry. A run of at most clear -
			// 2 codes keeps the next entry below 2 * clear, so the width stays minCode + 1. With
			// minCode 2 that means a clear every 2 pixels.
			if (run == clear - 2) {
				codes[n++] = clear;
				run = 0;
			}
			codes[n++] = p;
			run++;
		}
		codes[n++] = clear;
		codes[n++] = clear + 1;
		for (int i = 0; i < n; i++) {
			buffer |= (long) codes[i] << count;
			count += minCode + 1;
			while (count >= 8) {
				data.write((int) (buffer & 0xff));
				buffer >>>= 8;
				count -= 8;
			}
		}
		if (count > 0)
			data.write((int) buffer);
		out.write(minCode);
		byte[] bytes = data.toByteArray();
		// Sub-blocks of at most 255 bytes, each led by its length; the 0 below ends the data.
		for (int i = 0; i < bytes.length; i += 255) {
			int size = Math.min(255, bytes.length - i);
			out.write(size);
			out.write(bytes, i, size);
		}
		out.write(0);
		return this;
	}

	public byte[] bytes() {
		// Appends the trailer, so call it once, after the last frame.
		out.write(0x3B);
		return out.toByteArray();
	}

	static int bits(int n) {
		int b = 1;
		while ((1 << b) < n)
			b++;
		return b;
	}

	void word(int value) {
		out.write(value & 0xff);
		out.write(value >> 8);
	}

	void table(int[] colors) {
		if (colors.length == 0)
			return;
		for (int i = 0; i < 1 << bits(colors.length); i++) {
			int c = i < colors.length ? colors[i] : 0;
			out.write(c >> 16 & 0xff);
			out.write(c >> 8 & 0xff);
			out.write(c & 0xff);
		}
	}
}
