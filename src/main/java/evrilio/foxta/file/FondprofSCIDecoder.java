/*
 * Parses a whitespace-separated numeric text file in three stages: a header line of 10 values, a
 * line of 3 values, then any number of data rows of 15 values (5 fixed columns followed by 10
 * combination columns). The constructor reads the whole stream and matches each line against the
 * current stage's regex. When a line fails to match, it moves one stage forward, so stages must
 * appear in that order and are never revisited. Header rows stay boxed and are read through typed
 * getters. Data rows are split into per-column lists. All instances share the static format
 * tables, which every construction rewrites.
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

public class FondprofSCIDecoder extends Decoder
{
	/** La 1ère ligne du fichier **/
	public static final String CODE_PREMIERE_LIGNE	= "CODE_PREMIERE_LIGNE";
	/** La 2ème ligne du fichier **/
	public static final String CODE_DEUXIEME_LIGNE	= "CODE_DEUXIEME_LIGNE";
	/**
	 * Defined alongside the two line codes, but get(String) has no branch for it, so passing it
	 * returns null.
	 */
	public static final String CODE_TOTAL			= "CODE_TOTAL";
	
	/** Formats de lignes **/
	private static final String[] TAB_LIGNES	=	{
														// 1ère ligne
														"\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*",
														// 2ème ligne
														"\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*",
														// Autres lignes
														"\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s*"
														};
	
	/** Nombre de groupes par ligne **/
	private static final int[] TAB_NB_GROUPES	=	{10, 3, 10};
	
	
	/**
	 * Every line that matches the first-stage pattern is appended here, while the typed getters
	 * and getPremiereLigne read only getFirst().
	 */
	private final List2<Double[]> _tabPremiereLigne;	// On pourrait réduire à un Double[]
	private final List2<Double[]> _tabDeuxiemeLigne;	// On pourrait réduire à un Double[]
	
	/**
	 * _z through _QP and each _Qus[k] grow in step, one entry per data row, so index i in any of
	 * them refers to the same row of the file.
	 */
	private final List2<Double> _z;
	private final List2<Double> _qs;
	private final List2<Double> _qp;
	private final List2<Double> _QS;
	private final List2<Double> _QP;
	
	/** Tableaux des Qui, un tableau par combinaison. La taille de ce tableau dépend du nombre de combinaisons. **/
	private final List2<Double>[] _Qus;
	
	/**
	 * Number of combination columns kept per data row; it sizes _Qus and bounds the copy loop in
	 * addData.
	 */
	private final int _nbCombis;
	
	public FondprofSCIDecoder(InputStream is, int nbCombi) throws IOException
	{
		_nbCombis = nbCombi;
		
		// 5 colonnes fixes + 10 colonnes de combinaisons
		TAB_NB_GROUPES[2] = 15;
		
		// Construction dynamique du format des autres lignes
		TAB_LIGNES[2] = "\\s*((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)\\s+"
						+ "((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
		
		// Ajout des groupes correspondants à chaque combinaison
		for(int i=0;i<10;i++)	// Maximum 10 combinaisons !
		{
			// The loop appends 10 groups whatever nbCombi is, so a data row must carry exactly 15
			// values to match. The resulting 15-group count is what TAB_NB_GROUPES[2] was just set
			// to.
			TAB_LIGNES[2] += "\\s+((?:\\+|-)?(?:\\d+(?:\\.|,)?|\\d*(?:\\.|,)\\d+)(?:(?:E|e)(?:\\+|-)?\\d+)?|(?:\\+|-)?Infinity|NaN|#VALUE!|\\*+)";
		}
		
		// Terminaison
		TAB_LIGNES[2] += "\\s*";
	
	
		// Initialisation des List2
		_tabPremiereLigne	= new SmartList<Double[]>(1);
		_tabDeuxiemeLigne	= new SmartList<Double[]>(1);
		
		// Les autres lignes
		_z	= new SmartList<Double>();
		_qs	= new SmartList<Double>();
		_qp	= new SmartList<Double>();
		_QS	= new SmartList<Double>();
		_QP	= new SmartList<Double>();
		
		// Les Qui
		_Qus = new List2[nbCombi];
		// One list per requested combination; with nbCombi of 0 the array is empty and getQu
		// returns null for every index.
		for(int i=0;i<nbCombi;i++)
		{
			_Qus[i] = new SmartList<Double>();
		}
		
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		String ligne;
		int indexLigne = 0;
		// Parsing starts at stage 0, and indexLigne and pattern advance together. Each token
		// accepts an optional sign, digits with '.' or ',' as decimal mark and an optional
		// exponent, or one of Infinity, NaN, #VALUE! or a run of asterisks; converting the text is
		// left to smartParseDouble.
		Pattern pattern = Pattern.compile(TAB_LIGNES[indexLigne]);
		
		while((ligne = reader.readLine()) != null)
		{
			Matcher matcher = pattern.matcher(ligne);
			
			// A mismatch ends the current stage, and the line is retried once against the next
			// stage's pattern. Example: after the header, the line "1 2 3" fails the 10-value
			// pattern, matches the 3-value one, and indexLigne becomes 1. A mismatch while already
			// at stage 2 throws, and so does a blank line anywhere, since every pattern needs at
			// least one token.
			if(!matcher.matches())
			{
				// Est-on sur la prochaine ligne ?
				if(indexLigne + 1 >= TAB_LIGNES.length)
				{
					throw new IOException("Problem with line : " + ligne);
				}
				pattern = Pattern.compile(TAB_LIGNES[++indexLigne]);
				
				matcher = pattern.matcher(ligne);
				if(!matcher.matches())
				{
					throw new IOException("Problem with line : " + ligne);
				}
			}
			
			
			// The width comes from the current stage (10, 3 or 15) and equals the group count of
			// its pattern, so group(i+1) fills slot i.
			Double[] tab = new Double[TAB_NB_GROUPES[indexLigne]];
			
			// Header stages keep the whole row boxed in their list; stage 2 rows are scattered
			// into the column lists by addData.
			if(indexLigne < 2)
			{
				List2<Double[]> liste;
				
				if(indexLigne == 0)
				{
					liste = _tabPremiereLigne;
				}
				else
				{
					liste = _tabDeuxiemeLigne;
				}
				
				for(int i=0;i<TAB_NB_GROUPES[indexLigne];i++)
				{
					tab[i] = smartParseDouble(matcher.group(i+1));
				}
				
				liste.add(tab);
			}
			else
			{
				for(int i=0;i<TAB_NB_GROUPES[indexLigne];i++)
				{
					tab[i] = smartParseDouble(matcher.group(i+1));
				}
				
				addData(tab);
			}
		}
		
		reader.close();
		
		// Vérifications
		if(_tabPremiereLigne.isEmpty() || _tabDeuxiemeLigne.isEmpty() || _tabPremiereLigne.getFirst().length != 10 || _tabDeuxiemeLigne.getFirst().length != 3)
		{
			// Reached when either header list is empty. For example, a file whose first line has 3
			// values matches only at stage 1 and never fills the first-line list. A file that
			// stops right after its two header lines passes and leaves every column list empty.
			throw new IOException(	"Missing data. One of the arrays has a wrong dimension : \n" +
										" - 1ère ligne       : " + _tabPremiereLigne.size() + "/10\n" +
										" - 2ème ligne       : " + _tabDeuxiemeLigne.size() + "/3\n");
		}
	}
	
	/**
	 * Columns 0 to 4 go to the fixed lists, and columns 5 to 4+nbCombis go to _Qus in order; the
	 * rest of the row is dropped. With nbCombis of 3, values 5, 6 and 7 are kept and 8 to 14
	 * ignored. With nbCombis above 10, tab[5+i] would index past the 15-value row.
	 */
	private void addData(Double[] tab)
	{
		_z.add(tab[0]);
		_qs.add(tab[1]);
		_qp.add(tab[2]);
		_QS.add(tab[3]);
		_QP.add(tab[4]);
		
		for(int i=0;i<_nbCombis;i++)
		{
			_Qus[i].add(tab[5 + i]);
		}
	}
	
	/**
	 * @return Ige
	 */
	public int getIge()
	{
		// Every first-line getter reads the first stored first line and, except getPas, truncates
		// the value to an int; before the constructor's check passes, getFirst() would have nothing
		// to return.
		return _tabPremiereLigne.getFirst()[0].intValue();
	}
	
	/**
	 * @return NGa
	 */
	public int getNga()
	{
		return _tabPremiereLigne.getFirst()[1].intValue();
	}
	
	/**
	 * @return Nc
	 */
	public int getNc()
	{
		return _tabPremiereLigne.getFirst()[2].intValue();
	}
	
	/**
	 * @return Ic
	 */
	public int getIc()
	{
		return _tabPremiereLigne.getFirst()[3].intValue();
	}
	
	
	/**
	 * @return Npas
	 */
	public int getNpas()
	{
		return _tabPremiereLigne.getFirst()[4].intValue();
	}
	
	/**
	 * @return Pas
	 */
	public double getPas()
	{
		// Declared double and read through doubleValue(), so a step of 0.5 comes back as 0.5.
		return _tabPremiereLigne.getFirst()[5].doubleValue();
	}
	
	/**
	 * @return Qopt
	 */
	public int getQopt()
	{
		return _tabPremiereLigne.getFirst()[6].intValue();
	}
	
	/**
	 * @return Lopt
	 */
	public int getLopt()
	{
		return _tabPremiereLigne.getFirst()[7].intValue();
	}
	
	/**
	 * @return Zopt
	 */
	public int getZopt()
	{
		return _tabPremiereLigne.getFirst()[8].intValue();
	}
	
	/**
	 * @return Im
	 */
	public int getIm()
	{
		return _tabPremiereLigne.getFirst()[9].intValue();
	}
	
	/**
	 * @return P
	 */
	public int getP()
	{
		// The second-line getters also go through intValue(), which truncates toward zero, so a
		// stored 2.7 reads as 2 and -2.7 as -2.
		return _tabDeuxiemeLigne.getFirst()[0].intValue();
	}
	
	/**
	 * @return S
	 */
	public int getS()
	{
		return _tabDeuxiemeLigne.getFirst()[1].intValue();
	}
	
	/**
	 * @return Teta
	 */
	public int getTeta()
	{
		return _tabDeuxiemeLigne.getFirst()[2].intValue();
	}
	
	/**
	 * Fills a Double[] sized to the column list and hands it to unboxDoubleArray. Entry i lines up
	 * with entry i of getQs, getQp, getQSnonPonderee, getQPnonPonderee and each getQu.
	 */
	public double[] getZ()
	{
		return unboxDoubleArray(_z.toArray(new Double[_z.size()]));
	}
	
	public double[] getQs()
	{
		return unboxDoubleArray(_qs.toArray(new Double[_qs.size()]));
	}
	
	public double[] getQp()
	{
		return unboxDoubleArray(_qp.toArray(new Double[_qp.size()]));
	}
	
	public double[] getQSnonPonderee()
	{
		return unboxDoubleArray(_QS.toArray(new Double[_QS.size()]));
	}
	
	public double[] getQPnonPonderee()
	{
		return unboxDoubleArray(_QP.toArray(new Double[_QP.size()]));
	}
	
	/**
	 * Valid indexes run from 0 to nbCombi-1, one per kept combination column; anything outside
	 * returns null instead of throwing.
	 */
	public double[] getQu(int index)
	{
		if(index < 0 || index >= _Qus.length)
		{
			return null;
		}
		
		return unboxDoubleArray(_Qus[index].toArray(new Double[_Qus[index].size()]));
	}
	
	@Override
	public List2<Integer> get(int code)
	{
		return null;
	}
	
	/**
	 * Tout est encapsulé dans un Double, on le récupère dans un double[]
	 * @return double[]
	 */
	public double[] getPremiereLigne()
	{
		// Only the first row that matched the first-stage pattern is converted, the same row the
		// typed getters read.
		return unboxDoubleArray(_tabPremiereLigne.getFirst());
	}
	
	/**
	 * Tout est encapsulé dans un Double, on le récupère dans un double[]
	 * @return double[]
	 */
	public double[] getDeuxiemeLigne()
	{
		return unboxDoubleArray(_tabDeuxiemeLigne.getFirst());
	}
	
	/**
	 * Returns the stored list itself, holding every row that matched that stage and not only the
	 * first. Any other code gives null.
	 */
	public List2<Double[]> get(String code)
	{
		if(CODE_PREMIERE_LIGNE.equals(code))
		{
			return _tabPremiereLigne;
		}
		if(CODE_DEUXIEME_LIGNE.equals(code))
		{
			return _tabDeuxiemeLigne;
		}
		
		return null;
	}
}
