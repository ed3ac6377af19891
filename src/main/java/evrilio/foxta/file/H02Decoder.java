/*
 * Accepts an input stream but reads nothing from it and keeps no state.
 */
package evrilio.foxta.file;

import java.io.InputStream;

public class H02Decoder extends Decoder
{
	public H02Decoder(final InputStream inputStream)
	{
		super();
	}
}
