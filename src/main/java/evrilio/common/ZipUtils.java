package evrilio.common;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

/**
 * Tools for the streams of compressed or encoded data.
 */
public final class ZipUtils {
	private ZipUtils() {
		
	}
	
	/**
	 * Reads the characters of a reader as the bytes of their encoding, UTF-8 by default: the
	 * reverse of an InputStreamReader. Characters that cannot be encoded become the replacement
	 * bytes of the charset.
	 */
	public static class ReaderInputStream extends InputStream {
		private final Reader reader;
		private final CharsetEncoder encoder;
		/** Characters read and not encoded yet (write mode). **/
		private final CharBuffer chars = CharBuffer.allocate(1024);
		/** Bytes encoded and not read yet (read mode); 1024 characters never make more than 4096 bytes in UTF-8. **/
		private final ByteBuffer bytes;
		private boolean endOfInput = false;
		
		public ReaderInputStream(Reader reader) {
			this(reader, StandardCharsets.UTF_8);
		}
		
		public ReaderInputStream(Reader reader, Charset charset) {
			this.reader = reader;
			this.encoder = charset.newEncoder()
					.onMalformedInput(CodingErrorAction.REPLACE)
					.onUnmappableCharacter(CodingErrorAction.REPLACE);
			// Sized from the charset's worst case so one full buffer of characters always fits:
			// for UTF-8, 1024*3.0+16 = 3088 bytes, the 16 left for what flush adds at the end.
			bytes = ByteBuffer.allocate((int)Math.ceil(chars.capacity()*(double)encoder.maxBytesPerChar())+16);
			// Starts in read mode with nothing remaining, so the first read calls fill.
			bytes.flip();
		}
		
		/**
		 * Encodes more characters once the bytes are all read.
		 * @return false at the end of the reader
		 */
		private boolean fill() throws IOException {
			// Loops because a round may give no byte, as when only a lone high surrogate was read.
			while(!bytes.hasRemaining()) {
				if(endOfInput) {
					return false;
				}
				bytes.clear();
				// When read gives -1, the characters left in chars are still encoded once, now
				// with endOfInput set.
				final int read = reader.read(chars);
				if(read < 0) {
					endOfInput = true;
				}
				chars.flip();
				encoder.encode(chars, bytes, endOfInput);
				// A high surrogate whose low one is not read yet stays for the next round.
				chars.compact();
				if(endOfInput) {
					encoder.flush(bytes);
				}
				bytes.flip();
			}
			return true;
		}
		
		@Override
		public int read() throws IOException {
			if(!fill()) {
				return -1;
			}
			// Masked so the byte 0xFF gives 255 rather than -1, which would mean the end.
			return bytes.get() & 0xFF;
		}
		
		@Override
		public int read(byte[] b, int off, int len) throws IOException {
			if(off < 0 || len < 0 || len > b.length-off) {
				throw new IndexOutOfBoundsException();
			}
			if(len == 0) {
				return 0;
			}
			if(!fill()) {
				return -1;
			}
			// Gives only what one fill yields, possibly fewer than len bytes before the end, so
			// callers loop.
			final int count = Math.min(len, bytes.remaining());
			bytes.get(b, off, count);
			return count;
		}
		
		@Override
		public int available() {
			// Counts only bytes already encoded, not characters still in the reader.
			return bytes.remaining();
		}
		
		@Override
		public void close() throws IOException {
			reader.close();
		}
	}
}
