package com.cysavan.android.ads.banner;

import android.graphics.Bitmap;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Decodes a GIF into whole-canvas frames: colour tables, LZW, each frame's position, the
 * transparent colour, interlace and the disposal of the frame before.
 */
class FrameDecoder {
	static final int STATUS_OK = 0;
	static final int STATUS_FORMAT_ERROR = 1;
	static final int STATUS_OPEN_ERROR = 2;

	private InputStream in;
	private int status;
	private int width;
	private int height;
	private int[] globalTable;
	private int[] canvas;
	private List<BitmapFrame> frames = new ArrayList<BitmapFrame>();
	private int current = 0;

	// the graphic control of the next frame
	private int disposal = 0;
	private boolean transparency = false;
	private int transIndex = 0;

	// the last frame's disposal, area and the canvas before it
	private int lastDisposal = 0;
	private int[] lastArea = null;
	private int[] savedCanvas = null;

	/**
	 * Reads a whole GIF and closes the stream.
	 * 
	 * @return STATUS_OK, or an error status when no frame could be read
	 */
	public int read(InputStream is) {
		// Reading again starts over, so frames from a previous GIF never mix with this one.
		frames.clear();
		current = 0;
		if (is == null)
			return status = STATUS_OPEN_ERROR;
		in = new BufferedInputStream(is);
		status = STATUS_OK;
		try {
			readHeader();
			if (status == STATUS_OK)
				readContents();
		} catch (IOException e) {
			// Frames decoded before a truncated or broken block stay readable, but the status
			// still reports the error.
			status = STATUS_FORMAT_ERROR;
		}
		try {
			is.close();
		} catch (IOException e) {
			// ignore
		}
		// A file with a valid header and no image is a format error too.
		if (frames.isEmpty())
			status = STATUS_FORMAT_ERROR;
		return status;
	}

	/**
	 * @return frame n, or null when there is none
	 */
	public Bitmap getFrame(int n) {
		if (n < 0 || n >= frames.size())
			return null;
		return frames.get(n).bitmap;
	}

	/**
	 * Moves on to the next frame, back to the first after the last.
	 */
	public Bitmap nextFrame() {
		if (frames.isEmpty())
			return null;
		// current starts at 0, so the first call with two or more frames returns frame 1; with one
		// frame it always returns frame 0.
		current = (current + 1) % frames.size();
		return frames.get(current).bitmap;
	}

	private int read() throws IOException {
		int b = in.read();
		// Running out of bytes inside a block is an error, unlike the end seen between blocks in
		// readContents.
		if (b < 0)
			throw new IOException("unexpected end of GIF");
		return b;
	}

	private int readShort() throws IOException {
		// Little-endian: the bytes 0x40 0x01 give 320.
		return read() | (read() << 8);
	}

	private int[] readColorTable(int size) throws IOException {
		// The table always has 256 entries, so any 8-bit pixel index is in range; entries past
		// size stay 0, which is transparent.
		int[] table = new int[256];
		for (int i = 0; i < size; i++)
			table[i] = 0xff000000 | (read() << 16) | (read() << 8) | read();
		return table;
	}

	// the data sub-blocks that follow, joined
	private byte[] readBlocks() throws IOException {
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		int size;
		// A zero length byte ends the sub-blocks.
		while ((size = read()) > 0) {
			for (int i = 0; i < size; i++)
				data.write(read());
		}
		return data.toByteArray();
	}

	private void readHeader() throws IOException {
		StringBuilder id = new StringBuilder();
		for (int i = 0; i < 6; i++)
			id.append((char) read());
		// Only the "GIF" part of the six bytes is checked; the version is not.
		if (!id.toString().startsWith("GIF")) {
			status = STATUS_FORMAT_ERROR;
			return;
		}
		width = readShort();
		height = readShort();
		int packed = read();
		read(); // background colour index: the canvas starts transparent
		read(); // pixel aspect ratio
		// The size field n means 2 << n entries: 0 gives 2, 7 gives 256.
		if ((packed & 0x80) != 0)
			globalTable = readColorTable(2 << (packed & 7));
		canvas = new int[width * height];
	}

	private void readContents() throws IOException {
		while (true) {
			// This uses in.read() rather than read(), so the end of the stream returns -1 and ends
			// the loop without an error.
			int code = in.read();
			if (code == 0x2C) {
				readImage();
			} else if (code == 0x21) {
				// Other extensions are skipped. Their first byte, which is the block size, is read
				// by readBlocks as its first length.
				if (read() == 0xF9)
					readGraphicControl();
				else
					readBlocks();
			} else {
				// 0x3B ends the file; anything else is taken as its end too
				return;
			}
		}
	}

	private void readGraphicControl() throws IOException {
		read(); // block size
		int packed = read();
		// Bits 2 to 4 of the packed byte: 0x09 gives disposal 2 with transparency on.
		disposal = (packed & 0x1c) >> 2;
		transparency = (packed & 1) != 0;
		readShort(); // delay: frames are shown one a second
		// transIndex is not reset after each frame; it is used only while transparency is set.
		transIndex = read();
		read(); // block terminator
	}

	private void readImage() throws IOException {
		int x = readShort();
		int y = readShort();
		int w = readShort();
		int h = readShort();
		int packed = read();
		boolean interlace = (packed & 0x40) != 0;
		int[] table = (packed & 0x80) != 0 ? readColorTable(2 << (packed & 7)) : globalTable;
		byte[] pixels = decodeImageData(w * h);
		if (table == null) {
			status = STATUS_FORMAT_ERROR;
			return;
		}

		// the frame before leaves the canvas as its disposal says
		if (lastDisposal == 2)
			clearArea(lastArea);
		else if (lastDisposal == 3 && savedCanvas != null)
			canvas = savedCanvas;
		// The canvas is saved before this frame draws, so that a disposal of 3 can take the canvas
		// back to how it was before the frame.
		savedCanvas = disposal == 3 ? canvas.clone() : null;

		// interlaced rows come in four passes: every 8th from 0, every 8th from 4, every 4th from
		// 2, every 2nd from 1
		int pass = 0;
		// Non-interlaced rows come in order with step 1, and pass stays 0.
		int step = interlace ? 8 : 1;
		int line = 0;
		for (int i = 0; i < h; i++) {
			if (line >= h && interlace) {
				pass++;
				line = pass == 1 ? 4 : pass == 2 ? 2 : 1;
				step = pass == 1 ? 8 : pass == 2 ? 4 : 2;
			}
			int row = y + line;
			line += step;
			// Rows and columns outside the logical screen are clipped. The index still moves by
			// the frame's own width w, so later rows stay aligned.
			if (row >= height)
				continue;
			for (int j = 0; j < w && x + j < width; j++) {
				int index = pixels[i * w + j] & 0xff;
				// Transparent pixels leave the canvas as the previous frames and the disposal left
				// it.
				if (transparency && index == transIndex)
					continue;
				canvas[row * width + x + j] = table[index];
			}
		}
		frames.add(new BitmapFrame(Bitmap.createBitmap(canvas, width, height, Bitmap.Config.ARGB_8888), frames.size()));

		// These graphic control values apply to one image only; the next frame starts from
		// disposal 0 and no transparency unless it has its own control block.
		lastDisposal = disposal;
		lastArea = new int[] { x, y, w, h };
		disposal = 0;
		transparency = false;
	}

	private void clearArea(int[] area) {
		for (int row = area[1]; row < area[1] + area[3] && row < height; row++) {
			for (int col = area[0]; col < area[0] + area[2] && col < width; col++)
				canvas[row * width + col] = 0;
		}
	}

	/**
	 * LZW: each table entry is an earlier entry (prefix) plus one byte (suffix); a code's bytes
	 * come out backwards, so they go through a stack.
	 */
	private byte[] decodeImageData(int count) throws IOException {
		// Pixels never produced stay index 0, for example when the data ends early or a bad code
		// stops decoding.
		byte[] pixels = new byte[count];
		int minCodeSize = read();
		byte[] data = readBlocks();
		// With a minimum code size of 8: clear is 256, end is 257, the first free code is 258, and
		// codes start 9 bits wide.
		int clear = 1 << minCodeSize;
		int end = clear + 1;
		short[] prefix = new short[4096];
		byte[] suffix = new byte[4096];
		// Holds the longest entry of 4096 bytes plus the extra first byte of the
		// code-not-yet-defined case.
		byte[] stack = new byte[4097];
		for (int i = 0; i < clear && i < 4096; i++)
			suffix[i] = (byte) i;

		int next = clear + 2;
		int codeSize = minCodeSize + 1;
		int previous = -1;
		int first = 0;
		int bits = 0;
		int bitCount = 0;
		int offset = 0;
		int pos = 0;
		while (pos < count) {
			while (bitCount < codeSize && offset < data.length) {
				// Codes are packed least significant bit first across bytes.
				bits |= (data[offset++] & 0xff) << bitCount;
				bitCount += 8;
			}
			if (bitCount < codeSize)
				break;
			int code = bits & ((1 << codeSize) - 1);
			bits >>>= codeSize;
			bitCount -= codeSize;
			if (code == clear) {
				next = clear + 2;
				codeSize = minCodeSize + 1;
				previous = -1;
				continue;
			}
			if (code == end)
				break;

			int top = 0;
			int c = code;
			// Only the code about to be defined can be used before its definition; anything higher
			// is corrupt data.
			if (code >= next) {
				// the entry being defined: the previous code's bytes and their first byte
				if (previous < 0 || code > next)
					break;
				stack[top++] = (byte) first;
				c = previous;
			}
			// Codes above end are table entries; what is left is a literal below clear, which is
			// the first byte.
			while (c > end) {
				stack[top++] = suffix[c];
				c = prefix[c];
			}
			first = c;
			stack[top++] = (byte) c;
			// The table stops growing at 4096 entries. Later codes are decoded against the full
			// table until a clear code comes.
			if (previous >= 0 && next < 4096) {
				prefix[next] = (short) previous;
				suffix[next] = (byte) first;
				next++;
				// Widths grow when next reaches the current limit, for example from 9 to 10 bits
				// at code 512, and never past 12 bits.
				if (next == (1 << codeSize) && codeSize < 12)
					codeSize++;
			}
			previous = code;
			while (top > 0 && pos < count)
				pixels[pos++] = stack[--top];
		}
		return pixels;
	}
}
