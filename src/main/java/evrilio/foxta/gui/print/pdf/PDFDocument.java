/*
 * Creates a PDF document that loads seven TrueType fonts from resources when it is built and binds
 * each one to this document through PDType0Font.load. A font that is missing or fails to load is
 * replaced by a built-in Helvetica variant, and a warning is logged. Each font is loaded once in
 * the constructor and exposed through a getter, so drawing code can reuse the same font objects
 * for the whole document.
 */
package evrilio.foxta.gui.print.pdf;

import java.io.IOException;
import java.io.InputStream;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import evrilio.common.Common;

public class PDFDocument extends PDDocument
{
	private final PDFont	arial;
	private final PDFont	boldArial;
	private final PDFont	italicArial;
	private final PDFont	boldItalicArial;
	private final PDFont	monospaced;
	private final PDFont	segoeUI;
	private final PDFont	boldSegoeUI;

	public PDFDocument()
	{
		// Each font goes through a temporary local so that its final field is assigned exactly
		// once, whether loading succeeds or the catch supplies the fallback.
		PDFont	tempArial;

		try
		{
			InputStream	is = getFontInputStream("arial.ttf");
			// A missing resource gives a null stream; turning that into an IOException sends it to
			// the same fallback as a file that fails to load.
			if (is == null) throw new IOException("Font resource not found: arial.ttf");
			tempArial = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			// Each Arial style falls back to the Helvetica style with matching weight and slant.
			tempArial = PDType1Font.HELVETICA;	// équivalent
			Common.getLogger().warn("Unable to load Arial font (plain)");
		}
		arial = tempArial;

		PDFont	tempBoldArial;

		try
		{
			InputStream	is = getFontInputStream("arialbd.ttf");
			if (is == null) throw new IOException("Font resource not found: arialbd.ttf");
			tempBoldArial = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			tempBoldArial = PDType1Font.HELVETICA_BOLD;	// équivalent
			Common.getLogger().warn("Unable to load Arial font (bold)");
		}
		boldArial = tempBoldArial;

		PDFont	tempItalicArial;

		try
		{
			InputStream	is = getFontInputStream("ariali.ttf");
			if (is == null) throw new IOException("Font resource not found: ariali.ttf");
			tempItalicArial = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			tempItalicArial = PDType1Font.HELVETICA_OBLIQUE;	// équivalent
			Common.getLogger().warn("Unable to load Arial font (italic)");
		}
		italicArial = tempItalicArial;

		PDFont	tempBoldItalicArial;

		try
		{
			InputStream	is = getFontInputStream("arialbi.ttf");
			if (is == null) throw new IOException("Font resource not found: arialbi.ttf");
			tempBoldItalicArial = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			tempBoldItalicArial = PDType1Font.HELVETICA_BOLD_OBLIQUE;	// équivalent
			Common.getLogger().warn("Unable to load Arial font (bold italic)");
		}
		boldItalicArial = tempBoldItalicArial;

		PDFont	tempMonospaced;

		try
		{
			InputStream	is = getFontInputStream("lucon.ttf");
			if (is == null) throw new IOException("Font resource not found: lucon.ttf");
			tempMonospaced = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			// Unlike the Arial cases, the monospaced fallback is plain Helvetica, which is not a
			// fixed-width font.
			tempMonospaced = PDType1Font.HELVETICA;
			Common.getLogger().warn("Unable to load Monospaced font (plain)");
		}
		monospaced = tempMonospaced;

		PDFont	tempSegoeUI;

		try
		{
			InputStream	is = getFontInputStream("segoeui.ttf");
			if (is == null) throw new IOException("Font resource not found: segoeui.ttf");
			tempSegoeUI = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			tempSegoeUI = PDType1Font.HELVETICA;
			Common.getLogger().warn("Unable to load SegoeUI font (plain)");
		}
		segoeUI = tempSegoeUI;

		PDFont	tempBoldSegoeUI;

		try
		{
			InputStream	is = getFontInputStream("segoeuib.ttf");
			if (is == null) throw new IOException("Font resource not found: segoeuib.ttf");
			tempBoldSegoeUI = PDType0Font.load(this, is);
			is.close();
		}
		catch (IOException e)
		{
			// Bold Segoe UI also falls back to plain Helvetica, not the bold variant.
			tempBoldSegoeUI = PDType1Font.HELVETICA;
			Common.getLogger().warn("Unable to load SegoeUI font (bold)");
		}
		boldSegoeUI = tempBoldSegoeUI;
	}

	public PDFont getArial()
	{
		return arial;
	}

	public PDFont getBoldArial()
	{
		return boldArial;
	}

	public PDFont getItalicArial()
	{
		return italicArial;
	}

	public PDFont getBoldItalicArial()
	{
		return boldItalicArial;
	}

	public PDFont getMonospaced()
	{
		return monospaced;
	}

	public PDFont getSegoeUI()
	{
		return segoeUI;
	}

	public PDFont getBoldSegoeUI()
	{
		return boldSegoeUI;
	}

	/**
	 * Builds the path from PDFGraphics's package, which is this one, with its dots replaced by
	 * slashes. For example, arial.ttf is read from evrilio/foxta/gui/print/pdf/arial.ttf.
	 * getResourceAsStream returns null when no such resource exists.
	 */
	private static InputStream getFontInputStream(String fileName)
	{
		return PDFGraphics.class.getClassLoader().getResourceAsStream((PDFGraphics.class.getPackage().getName()).replaceAll("\\.", "/") + "/"
				+ fileName);
	}
}
