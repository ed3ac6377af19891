package evrilio.foxta.file;

import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * <p>Lecture des fichiers binaires écrits par les exécutables de calcul en ordre little-endian
 * (octet de poids faible en premier), contrairement à {@link java.io.DataInputStream}.</p>
 *
 * <p>Un fichier tronqué au milieu d'une valeur lève {@link EOFException}.</p>
 */
public class LittleEndianDataInputStream extends FilterInputStream
{
	private final byte[] buffer = new byte[8];

	public LittleEndianDataInputStream(InputStream in)
	{
		super(in);
	}

	/**
	 * Reads exactly count bytes into the buffer.
	 */
	private void readFully(int count) throws IOException
	{
		int offset = 0;
		while (offset < count)
		{
			// read may return fewer bytes than asked, so it loops until count bytes are in.
			int read = in.read(buffer, offset, count - offset);
			if (read < 0)
			{
				throw new EOFException();
			}
			offset += read;
		}
	}

	/**
	 * Reads a 32-bit signed integer, least significant byte first.
	 */
	public int readInt() throws IOException
	{
		readFully(4);
		// The masks stop sign extension: bytes 01 00 00 00 give 1, and FF FF FF FF give -1.
		return (buffer[0] & 0xFF) | (buffer[1] & 0xFF) << 8 | (buffer[2] & 0xFF) << 16 | (buffer[3] & 0xFF) << 24;
	}

	/**
	 * Reads a 64-bit IEEE 754 double, least significant byte first.
	 */
	public double readDouble() throws IOException
	{
		readFully(8);
		long bits = 0;
		// Starting from the last byte puts buffer[7] in the top bits.
		for (int i = 7; i >= 0; i--)
		{
			bits = bits << 8 | (buffer[i] & 0xFF);
		}
		return Double.longBitsToDouble(bits);
	}
}
