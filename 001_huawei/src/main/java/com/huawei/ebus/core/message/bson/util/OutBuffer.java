package com.huawei.ebus.core.message.bson.util;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Growable byte sink built from 512-byte chunks kept in order in a list. Integers and longs are
 * written little-endian, and strings as UTF-8 with a terminating zero byte. setInt back-patches a
 * value at a spot recorded earlier with getCurrentIdx and getCurrentPos, such as a length
 * placeholder written before the content it measures. array joins the chunks into one result.
 */
public class OutBuffer {
	/**
	 * Fixed-size chunk; put returns 1 or 0 so the owner knows when to start a new chunk.
	 */
	private static class Buffer {
		private static final int BUFFER_SIZE = 512;
		private byte[] buf = new byte[BUFFER_SIZE];
		private int writePos = 0;

		/**
		 * Writes at an absolute index regardless of writePos, so it never moves the write cursor.
		 */
		protected int set(int pos, byte b) {
			if (pos >= BUFFER_SIZE) {
				return 0;
			}

			buf[pos] = b;
			return 1;
		}

		protected int put(byte b) {
			if (isFull()) {
				return 0;
			}

			buf[writePos] = b;
			++writePos;

			return 1;
		}

		/**
		 * Copies only what fits, e.g. writePos 500 and len 20 copy 12 bytes and return 12.
		 */
		protected int putBytes(byte[] src, int pos, int len) {
			int writeLen = Math.min(len, BUFFER_SIZE - writePos);
			System.arraycopy(src, pos, buf, writePos, writeLen);
			writePos += writeLen;

			return writeLen;
		}

		protected boolean isFull() {
			return writePos >= BUFFER_SIZE;
		}
	}

	/**
	 * count mirrors buffers.size(), and size is the total number of bytes written across all
	 * chunks.
	 */
	private List<Buffer> buffers = new ArrayList<Buffer>(5);
	private Buffer current;
	private int count = 0;
	private int size = 0;

	/**
	 * Cursor that setInt and setByte share while patching, possibly across a chunk boundary.
	 */
	private Buffer setIntBuffer;
	private int setIntStartIdx;
	private int setIntPos;

    public OutBuffer() {
        increment();
    }

    /**
     * Chunk index that, paired with getCurrentPos, marks where the next byte will go.
     */
    public int getCurrentIdx() {
        return count - 1;
    }

    public int getCurrentPos() {
        return current.writePos;
    }

	private void increment() {
        current = new Buffer();
        buffers.add(current);
        count++;
    }

    public int getSize() {
        return size;
    }

    public byte[] array() {
        // With exactly 512 bytes only the first chunk exists and is full, so its backing array is
        // returned without copying.
        if (size == Buffer.BUFFER_SIZE) {
            return buffers.get(0).buf;
        }

        byte[] result = new byte[size];

        int copyed = 0;
        // Each chunk contributes only its filled prefix.
        for (int idx = 0; idx < count; ++idx) {
            Buffer buffer = buffers.get(idx);
            System.arraycopy(buffer.buf, 0, result, copyed, buffer.writePos);
            copyed += buffer.writePos;
        }

        return result;
    }

    public void putByte(byte b) {
        // A full chunk rejects the byte, so a new chunk is added and the byte is retried there;
        // size still grows by exactly one.
        if (current.put(b) == 0) {
            increment();
            current.put(b);
        }

        size++;
    }

	/**
	 * When the patch position runs past 512, writing moves to the start of the next chunk, e.g.
	 * pos 510 puts two bytes in chunk k and two in chunk k+1.
	 */
	private void setByte(byte b) {
		if (setIntBuffer.set(setIntPos, b) == 0) {
			++setIntStartIdx;
			setIntBuffer = buffers.get(setIntStartIdx);
			setIntPos = 0;
			setIntBuffer.set(setIntPos, b);
		}
		++setIntPos;
	}

	public void setInt(int startIdx, int pos, int x) {
		setIntStartIdx = startIdx;
		setIntPos = pos;
		setIntBuffer = buffers.get(startIdx);

		// Least significant byte first: 0x01020304 is stored as 04 03 02 01.
		setByte((byte) (x >> (8 * 0)));
		setByte((byte) (x >> (8 * 1)));
		setByte((byte) (x >> (8 * 2)));
		setByte((byte) (x >> (8 * 3)));
	}

    public void putInt(int x) {
        putByte((byte) (x >> (8 * 0)));
        putByte((byte) (x >> (8 * 1)));
        putByte((byte) (x >> (8 * 2)));
        putByte((byte) (x >> (8 * 3)));
    }

    static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Walks code points, so a surrogate pair becomes one 4-byte sequence. For example é (U+00E9)
     * gives 0xC0+3=0xC3 then 0x80+0x29=0xA9.
     */
    public void putString(String str) {
        int len = str.length();
        int c;
        for (int i = 0; i < len; i += Character.charCount(c)) {
            c = Character.codePointAt(str, i);
            if (c < 0x80) {
                // 0xxxxxxx
                putByte((byte) (c));
            } else if (c < 0x800) {
                // 110xxxxx 10xxxxxx
                putByte((byte) (0xC0 + (c >> 6)));
                putByte((byte) (0x80 + (c & 0x3F)));
            } else if (c < 0x10000) {
                // 1110xxxx 10xxxxxx 10xxxxxx
                putByte((byte) (0xE0 + (c >> 12)));
                putByte((byte) (0x80 + ((c >> 6) & 0x3F)));
                putByte((byte) (0x80 + (c & 0x3F)));
            } else {
                // 11110xxx 10xxxxxx 10xxxxxx 10xxxxxx
                putByte((byte) (0xF0 + (c >> 18)));
                putByte((byte) (0x80 + ((c >> 12) & 0x3F)));
                putByte((byte) (0x80 + ((c >> 6) & 0x3F)));
                putByte((byte) (0x80 + (c & 0x3F)));
            }
        }

        // The terminating zero byte is always appended, even for an empty string.
        putByte((byte) 0);
    }

    /**
     * The loop fills the current chunk and then opens new ones, e.g. 1000 bytes into an empty
     * chunk go in as 512 and then 488.
     */
    public void putBytes(byte[] src) {
        int currentWriteLen;
        int needWrite = src.length;
        while (needWrite > 0) {
            if (current.isFull()) {
                increment();
            }

            currentWriteLen = current.putBytes(src, src.length - needWrite, needWrite);
            needWrite -= currentWriteLen;
        }

        size += src.length;
    }

    public void putLong(long x) {
        // Same little-endian order as putInt, across eight bytes.
        putByte((byte) (0xFF & (x >> (8 * 0))));
        putByte((byte) (0xFF & (x >> (8 * 1))));
        putByte((byte) (0xFF & (x >> (8 * 2))));
        putByte((byte) (0xFF & (x >> (8 * 3))));
        putByte((byte) (0xFF & (x >> (8 * 4))));
        putByte((byte) (0xFF & (x >> (8 * 5))));
        putByte((byte) (0xFF & (x >> (8 * 6))));
        putByte((byte) (0xFF & (x >> (8 * 7))));
    }
}
