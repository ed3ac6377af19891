/*
 * Reads a tabular text result in the constructor: two header lines are skipped, a third line is
 * read past, and every later line supplies one row of seven decimal values after a row index. Each
 * value of a row is appended to its own list, so index i of every list refers to the same file
 * row. get(String) then hands out a list by its code constant. A stream with nothing after the
 * header lines leaves all seven lists empty.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.List2;
import evrilio.common.SmartList;

public class B05Decoder extends Decoder {

	public static final String CODE_TASSEMENT_DALLAGE = "CODE_TASSEMENT_DALLAGE";
	public static final String CODE_RESULTANTE_MAILLE = "CODE_RESULTANTE_MAILLE";
	public static final String CODE_RESULTANTE_PIEU = "CODE_RESULTANTE_PIEU";
	public static final String CODE_RESULTANTE_SOL = "CODE_RESULTANTE_SOL";
	public static final String CODE_CONTRAINTE_MAILLE = "CODE_CONTRAINTE_MAILLE";
	public static final String CODE_CONTRAINTE_PIEU = "CODE_CONTRAINTE_PIEU";
	public static final String CODE_CONTRAINTE_SOL = "CODE_CONTRAINTE_SOL";

	/**
	 * Created up front and final, so get(String) returns an empty list rather than null when no
	 * rows were read.
	 */
	private final List2<Double> _tabTassementDallage = new SmartList();
	private final List2<Double> _tabResultanteMaille = new SmartList();
	private final List2<Double> _tabResultantePieu = new SmartList();
	private final List2<Double> _tabResultanteSol = new SmartList();
	private final List2<Double> _tabContrainteMaille = new SmartList();
	private final List2<Double> _tabContraintePieu = new SmartList();
	private final List2<Double> _tabContrainteSol = new SmartList();

	// risque d'exception = traitement entrées sorties
	public B05Decoder(InputStream fileInputStream) throws IOException {

		BufferedReader fileReader = new BufferedReader(new InputStreamReader(fileInputStream));

		// on passe les deux premieres lignes
		fileReader.readLine();
		// Neither line is checked; on a shorter stream readLine keeps returning null, which the
		// check below turns into an early return with empty lists.
		fileReader.readLine();

		// cas où seules les lignes à éviter sont présentes
		String ligneATraiter = fileReader.readLine();
		if (ligneATraiter == null) {
			return;
		}

		// ligne Trgger / nombre de pas : elle est reconnue mais ses valeurs ne sont pas lues
		Pattern motifDentreeTrgger = Pattern.compile("\\s*(\\d+)\\s+(\\d+)\\s*");
		Matcher ligneExtraiteTrgger = motifDentreeTrgger.matcher(ligneATraiter);
		// The boolean result is discarded, so a third line of any shape is accepted and the loop
		// starts with the next line.
		ligneExtraiteTrgger.matches();

		// lignes suivantes : numéro, tassement, Rmai, Rpix, Rsix, Tmai, Tpix, Tsix
		Pattern motifDentreeTableauTassementEtRmaiEtRpixEtRsixEtTmaiEtTpixEtTsix = Pattern
				.compile("\\s*(\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)"
						+ "\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s+(\\-?\\d+\\.\\d+)\\s*");

		// Each data row needs an integer index and seven decimals with digits on both sides of the
		// point and no exponent, such as 3 0.012 -4.50 and so on; the index itself is never
		// stored.
		while ((ligneATraiter = fileReader.readLine()) != null) {
			ligneExtraiteTrgger = motifDentreeTableauTassementEtRmaiEtRpixEtRsixEtTmaiEtTpixEtTsix
					.matcher(ligneATraiter);

			// si la ligne ne correspond pas, group() lève une IllegalStateException vers l'appelant
			ligneExtraiteTrgger.matches();

			// Group 1 holds the row index, so the counter starts at 1 and is pre-incremented: the
			// seven reads use groups 2 through 8, in the same column order as the list fields.
			int numeroDeGroupeRemplisseur = 1;
			
			_tabTassementDallage.add(Double.parseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));
			_tabResultanteMaille.add(smartParseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));
			_tabResultantePieu.add(smartParseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));
			_tabResultanteSol.add(smartParseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));
			_tabContrainteMaille.add(smartParseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));
			_tabContraintePieu.add(smartParseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));
			_tabContrainteSol.add(smartParseDouble(ligneExtraiteTrgger.group(++numeroDeGroupeRemplisseur)));

		}
		fileReader.close();

		// The chained equality wraps back to the first list, so all seven sizes must agree;
		// otherwise construction fails with an IOException naming each column and its size.
		if (!(_tabTassementDallage.size() == _tabResultanteMaille.size()
				&& _tabResultanteMaille.size() == _tabResultantePieu.size()
				&& _tabResultantePieu.size() == _tabResultanteSol.size()
				&& _tabResultanteSol.size() == _tabContrainteMaille.size()
				&& _tabContrainteMaille.size() == _tabContraintePieu.size()
				&& _tabContraintePieu.size() == _tabContrainteSol.size() && _tabContrainteSol.size() == _tabTassementDallage
				.size())) {
			throw new IOException("Missing data. One of the arrays has a wrong dimension : \n" +

			" - Tassement du dallage                    : " + _tabTassementDallage.size() + " \n"
					+ " - R\u00e9sultante verticale de la maille       : " + _tabResultanteMaille.size() + " \n"
					+ " - R\u00e9sultante verticale \u00e0 l\u2019aplomb du pieu : " + _tabResultantePieu.size() + "\n"
					+ " - R\u00e9sultante verticale \u00e0 l\u2019aplomb du sol  : " + _tabResultanteSol.size() + "\n"
					+ " - Contrainte moyenne sur la maille        : " + _tabContrainteMaille.size() + "\n"
					+ " - Contrainte moyenne \u00e0 l\u2019aplomb du pieu   : " + _tabContraintePieu.size() + " \n"
					+ " - Contrainte moyenne \u00e0 l\u2019aplomb du sol    : " + _tabContrainteSol.size() + " \n");

		}
	}

	@Override
	public List2<Integer> get(int nombre) {
		// No integer-indexed data is kept, so any number gives null.
		return null;
	}

	@Override
	public List2<Double> get(String code) {
		// Returns the field list itself, so items added by a caller are seen by later calls; a
		// null or unknown code gives null.
		if (B05Decoder.CODE_TASSEMENT_DALLAGE.equals(code)) {
			return _tabTassementDallage;
		} else if (B05Decoder.CODE_RESULTANTE_MAILLE.equals(code)) {
			return _tabResultanteMaille;
		} else if (B05Decoder.CODE_RESULTANTE_PIEU.equals(code)) {
			return _tabResultantePieu;
		} else if (B05Decoder.CODE_RESULTANTE_SOL.equals(code)) {
			return _tabResultanteSol;
		} else if (B05Decoder.CODE_CONTRAINTE_MAILLE.equals(code)) {
			return _tabContrainteMaille;
		} else if (B05Decoder.CODE_CONTRAINTE_PIEU.equals(code)) {
			return _tabContraintePieu;
		} else if (B05Decoder.CODE_CONTRAINTE_SOL.equals(code)) {
			return _tabContrainteSol;
		} else {
			return null;
		}
	}
}
