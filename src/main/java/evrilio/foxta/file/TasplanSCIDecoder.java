/*
 * Reads a fixed-layout results text into six maps, each keyed by the first number of a data line.
 * The first line gives a node count N and the second line is skipped. Then 3*(N-1) lines of five
 * numbers fill the deflection, shear, bending moment and surface support reaction maps, and
 * 4*(N-1) lines of three numbers fill the elastic mass reaction and settlement maps. A malformed,
 * missing or empty line ends parsing early, and the constructor still returns normally with
 * whatever was already stored in the maps.
 */
package evrilio.foxta.file;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import evrilio.common.DuplicateMap;

public class TasplanSCIDecoder extends Decoder
{
	private int nodesCount;
	/**
	 * All six maps use the same key, the first column of a line, and only the constructor fills
	 * them. The getters return these same instances.
	 */
	private final DuplicateMap<Double, Double> fleches = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> effortsTranchants = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> reactionMassifElastique = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> reactionAppuisSurfaciques = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> tassement = new DuplicateMap<Double, Double>();
	private final DuplicateMap<Double, Double> momentsFlechissants = new DuplicateMap<Double, Double>();
	/**
	 * A number must be in exponent form, with at most one digit before the point, an E and a
	 * signed exponent, such as -1.25E+02 or .5E-03, or it must be Infinity or NaN. The data
	 * patterns are matched against the whole line, so leading spaces or extra columns make a line
	 * fail.
	 */
	private final static String[] TAB_LIGNES =
		{"\\s*(\\d+)\\s*",
			"\\s*(\\d+)\\s*",
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)",
			"(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)\\s+(\\-?\\d?\\.\\d+E[\\+\\-]\\d+|\\-?Infinity|NaN)"
		};

	public TasplanSCIDecoder(InputStream inputStream) throws IOException
	{
		BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
		try
		{
			try
			{
				String ligne;
				// récupération du nombre de noeuds
				ligne = reader.readLine();
				// Failures are signalled with NullPointerException, and the outer catch turns that
				// into an early normal return.
				if (ligne == null || ligne.isEmpty()) throw new NullPointerException("impossible de lire le nombre de noeuds");
				Pattern pattern = Pattern.compile(TAB_LIGNES[0]);
				Matcher matcher = pattern.matcher(ligne);
				if (!matcher.matches()) throw new NullPointerException("impossible d'identifier le nombre de noeuds");
				// Example: a first line of 11 gives 10 elements, so 30 five-column lines and then
				// 40 three-column lines are expected. A count of 0 or 1 makes both loops run zero
				// times. A digit string too large for an int raises NumberFormatException, which
				// is handled like any other bad line.
				nodesCount = Integer.parseInt(matcher.group(1));
				// passage de la 2e ligne
				ligne = reader.readLine();
				// lecture des lignes au motif de la 3e ligne, puis de celles au motif de la 4e ligne
				pattern = Pattern.compile(TAB_LIGNES[2]);
				// Column 1 is the key for every map, and columns 2 to 5 go to deflection, shear,
				// moment and surface support reaction, in that order.
				for (int i = 0; i < (nodesCount - 1) * 3; i++)
				{
					ligne = reader.readLine();
					if (ligne == null || ligne.isEmpty())
						throw new NullPointerException("impossible de lire les infos sur la 3e ligne");
					matcher = pattern.matcher(ligne);
					if (!matcher.matches())
						throw new NullPointerException("impossible d'identifier les infos sur la 3e ligne");
					fleches.put(smartParseDouble(matcher.group(1)),
						smartParseDouble(matcher.group(2)));
					effortsTranchants.put(smartParseDouble(matcher.group(1)),
						smartParseDouble(matcher.group(3)));
					momentsFlechissants.put(smartParseDouble(matcher.group(1)),
						smartParseDouble(matcher.group(4)));
					reactionAppuisSurfaciques.put(smartParseDouble(matcher.group(1)),
						smartParseDouble(matcher.group(5)));
				}
				pattern = Pattern.compile(TAB_LIGNES[3]);
				// In these lines columns 2 and 3 go to elastic mass reaction and settlement, keyed
				// on column 1 as before.
				for (int i = 0; i < (nodesCount - 1) * 4; i++)
				{
					ligne = reader.readLine();
					if (ligne == null || ligne.isEmpty())
						throw new NullPointerException("impossible de lire les infos sur la 4e ligne");
					matcher = pattern.matcher(ligne);
					if (!matcher.matches())
						throw new NullPointerException("impossible d'identifier les infos sur la 4e ligne");
					reactionMassifElastique.put(smartParseDouble(matcher.group(1)),
						smartParseDouble(matcher.group(2)));
					tassement.put(smartParseDouble(matcher.group(1)),
						smartParseDouble(matcher.group(3)));
				}
			}
			catch (NumberFormatException e)
			{
				// A bad number is rethrown as NullPointerException so that it ends in the same
				// early return as a bad line.
				throw new NullPointerException("impossible de lire un nombre");
			}
		}
		catch (NullPointerException e)
		{
			// ne rien faire, appareil de capture pour les donnees invalides
			return;
		}
		finally
		{
			// This runs on both the normal path and the early return. An IOException from readLine
			// is not caught, so it propagates after this close.
			reader.close();
		}
	}

	public DuplicateMap<Double, Double> getEffortsTranchants()
	{
		return effortsTranchants;
	}

	public DuplicateMap<Double, Double> getFleches()
	{
		return fleches;
	}

	public DuplicateMap<Double, Double> getMomentsX()
	{
		return momentsFlechissants;
	}

	public int getNodesCount()
	{
		return nodesCount;
	}

	public int getElementCount()
	{
		// N nodes give N - 1 elements. If the count was never read, nodesCount is still 0 and this
		// returns -1.
		return nodesCount - 1;
	}

	public DuplicateMap<Double, Double> getReactionAppuisSurfaciques()
	{
		return reactionAppuisSurfaciques;
	}

	public DuplicateMap<Double, Double> getReactionMassifElastique()
	{
		return reactionMassifElastique;
	}

	public DuplicateMap<Double, Double> getTassement()
	{
		return tassement;
	}
}
