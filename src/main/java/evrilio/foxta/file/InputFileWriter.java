/*
 * Writes values one after another on a line with a tab between them and ends each line with a
 * carriage return and line feed; the append methods return the writer so calls can be chained.
 */
package evrilio.foxta.file;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

/**
 * Une classe pour simplifier l'écriture de fichiers d'entrée de Foxta, valeurs
 * séparées par des tabulations.
 */
public class InputFileWriter extends BufferedWriter
{
	/**
	 * True once a value is on the current line, so the next value is preceded by a tab; endLine
	 * resets it.
	 */
	private boolean lineAlreadyStarted = false;

	public InputFileWriter(final File inputFile) throws IOException
	{
		super(new FileWriter(inputFile));
	}

	private void appendImpl(final String string) throws IOException
	{
		if (lineAlreadyStarted)
			write("\t");

		write(string);

		lineAlreadyStarted = true;
	}

	// Chainable

	public InputFileWriter appendValue(final int i) throws IOException
	{
		appendImpl(Integer.toString(i));
		return this;
	}

	public InputFileWriter appendValue(final double d) throws IOException
	{
		appendImpl(Double.toString(d));
		return this;
	}

	public InputFileWriter appendString(final String string) throws IOException
	{
		appendImpl(string);
		return this;
	}

	public InputFileWriter appendObject(final Object object) throws IOException
	{
		// A null object is written as the text null.
		appendImpl(String.valueOf(object));
		return this;
	}

	public void endLine() throws IOException
	{
		// For example appendValue(1).appendValue(2.5) followed by endLine produces 1, a tab, 2.5
		// and CRLF.
		write("\r\n");
		lineAlreadyStarted = false;
	}
}
