/*
 * Holds named coefficient sets as shared static constants, each a list of Combination objects
 * carrying a qs and a qp value, with MANUEL the only set whose names, values and visible count can
 * be changed. A set is identified for persistence by the name of its public static final field.
 * getAllCoefficientSets finds those fields by reflection. exportToXML writes the matching name and
 * the visible count, and the nested importer looks the name up again and writes the stored count
 * (and, for MANUEL, the stored qs and qp values) back into that same shared constant. Combinations
 * are also addressed by an "i-j" text code, built and parsed against a fixed order of the eight
 * sets.
 */
package evrilio.foxta.business.module.fondprof;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.business.AbstractModifiable;

//--------------------------------------------------------------------------------------------------------------------------------------------
public class CoefficientSet extends AbstractModifiable implements XMLExportable<CoefficientSet, CoefficientSet.CoefficientSetImporter>
{
	/**
	 * Restores a set from an element written by exportToXML: it creates no new set, but updates
	 * and returns the shared constant whose field name equals the "value" attribute.
	 */
	public static class CoefficientSetImporter implements XMLImporter<CoefficientSet>
	{
		public CoefficientSet importFromXML(SmartElement element, ReferenceContainer referenceContainer)
				throws ReferenceNotFoundException, Exception {
			// The reflection map is rebuilt on each call; a "value" that matches no field name
			// falls through to the null return.
			for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet()) {
				if (jeuCoefficientEntry.getKey().equals(element.getAttributeValue2("value"))) {
					CoefficientSet jeuCoefficient = jeuCoefficientEntry.getValue();

					// The stored count is written into the shared constant, so every user of that
					// constant sees it; only editable sets read it back in their getters, while
					// fixed sets report their full list size.
					jeuCoefficient.combinationsCount = element.<Integer>getAttributeValue2(XMLExportablePrototype.INTEGER, "nbCombinaisons");

					if (jeuCoefficient == MANUEL) {
						Sequence<SmartElement> combinaisonElements = element.getChildren2("combinaison");

						// Children are applied by position, so the k-th combinaison element sets
						// qs and qp of the k-th combination. Missing children leave the remaining
						// combinations unchanged, and children beyond the list size raise
						// IndexOutOfBoundsException, which the empty catch skips.
						for (int i = 0; i < combinaisonElements.size(); i++) {
							try {
								jeuCoefficient.combinations.get(i).setQs(combinaisonElements.get(i).<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "qs"));
								jeuCoefficient.combinations.get(i).setQp(combinaisonElements.get(i).<Double>getAttributeValue2(XMLExportablePrototype.DOUBLE, "qp"));
							}
							catch (IndexOutOfBoundsException e) {

							}
						}
					}

					return jeuCoefficientEntry.getValue();
				}
			}
			return null;
		}
	}

	/**
	 * Upper bound for an editable set's visible count and the size of MANUEL's header array.
	 */
	private final static int MAX_COMBINATIONS = 10;

	private static final String F62_PIEUX_NOM = Resource.getLabel("f62_pieu");
	private static final String[] _HEADERS_F62_PIEU = {
		Resource.getLabel("fluage"),
		Resource.getLabel("els_qp"),
		Resource.getLabel("els_rare"),
		Resource.getLabel("elu_fond"),
		Resource.getLabel("elu_acc")
	};

	private static final String MANUEL_NOM = Resource.getLabel("manuel");
	private static final String[] _HEADERS_MANUEL = new String[MAX_COMBINATIONS];

	private static final String F62_MICROPIEUX_NOM = Resource.getLabel("f62_micropieu");

	private static final String DTU132_NOM = Resource.getLabel("dtu_13_2");
	private static final String[] _HEADERS_DTU132 = {
		Resource.getLabel("els"),
		Resource.getLabel("elu")
	};

	static {
		// Builds two-digit names, e.g. i = 3 gives "coef03" and i = 10 gives "coef10". The block
		// must stay above MANUEL, because static initialisers run in textual order and MANUEL
		// takes these names when it is constructed.
		for (int i = 1; i <= MAX_COMBINATIONS; i++) {
			_HEADERS_MANUEL[i - 1] = "coef" + (i < 10 ? "0" : "") + i;
		}
	}

	/**
	 * In each fixed set the first array gives qs and the second gives qp for the header at the
	 * same position.
	 */
	public static final CoefficientSet F62_PIEUX_COMPR_REFOUL = new CoefficientSet(
			F62_PIEUX_NOM,
			_HEADERS_F62_PIEU,
			new double[] { 0.7, 0.5, 0.64, 0.71, 0.83 },
			new double[] { 0.7, 0.5, 0.64, 0.71, 0.83 },
			false);

	public static final CoefficientSet F62_PIEUX_COMPR_NON_REFOUL = new CoefficientSet(
			F62_PIEUX_NOM,
			_HEADERS_F62_PIEU,
			new double[] { 0.7, 0.5, 0.64, 0.71, 0.83 },
			new double[] { 0.5, 0.36, 0.45, 0.71, 0.83 },
			false);

	public static final CoefficientSet F62_PIEUX_EXTR_REFOUL = new CoefficientSet(
			F62_PIEUX_NOM,
			_HEADERS_F62_PIEU,
			new double[] { 0.7, 0.0, 0.5, 0.71, 0.77 },
			new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 },
			false);

	/**
	 * Holds the same values as F62_PIEUX_EXTR_REFOUL but is a distinct instance, told apart only
	 * by identity in exportToXML and getCombinationLocation.
	 */
	public static final CoefficientSet F62_PIEUX_EXTR_NON_REFOUL = new CoefficientSet(
			F62_PIEUX_NOM,
			_HEADERS_F62_PIEU,
			new double[] { 0.7, 0.0, 0.5, 0.71, 0.77 },
			new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 },
			false);

	public static final CoefficientSet F62_MICROPIEUX = new CoefficientSet(
			F62_MICROPIEUX_NOM,
			_HEADERS_F62_PIEU,
			new double[] { 0.7, 0.5, 0.64, 0.71, 0.83 },
			new double[] { 0.0, 0.0, 0.0, 0.0, 0.0 },
			false);

	public static final CoefficientSet DTU132_COMP = new CoefficientSet(
			DTU132_NOM,
			_HEADERS_DTU132,
			new double[] { 0.5, 0.75 },
			new double[] { 0.33, 0.5 },
			false);

	public static final CoefficientSet DTU132_EXTR = new CoefficientSet(
			DTU132_NOM,
			_HEADERS_DTU132,
			new double[] { 0.5, 0.75 },
			new double[] { 0.0, 0.0 },
			false);

	/**
	 * The only editable set: ten combinations all starting at qs = qp = 1, with one visible until
	 * setCombinationsCount or the importer raises the count.
	 */
	public static final CoefficientSet MANUEL = new CoefficientSet(
			MANUEL_NOM,
			_HEADERS_MANUEL,
			new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
			true);

	private final String _nom;

	private final List2<Combination> combinations;

	private final boolean _isEditable;

	/**
	 * setCombinationsCount only accepts 1..MAX_COMBINATIONS, while the importer assigns the stored
	 * value directly; exportToXML writes this field for fixed sets too.
	 */
	private int combinationsCount;

	//----------------------------------------------------------------------------------------------------------------------------------------
	private CoefficientSet(String nom, String[] combinationsNames, double[] qss, double[] qps, boolean editable)
	{
		// qss and qps must be at least as long as combinationsNames; each combination gets its
		// index as id, so ids run 0..n-1 in header order.
		this.combinations = new SmartList<Combination>(combinationsNames.length);

		this._nom = nom;

		for (int i = 0; i < combinationsNames.length; i++) {
			this.addCombination(combinationsNames[i], qss[i], qps[i], i);
		}

		this._isEditable = editable;

		this.combinationsCount = 1;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public CoefficientSet getClone()
	{
		String[] names = new String[this.combinations.size()];
		double[] qss = new double[this.combinations.size()];
		double[] qps = new double[this.combinations.size()];

		for (int i = 0; i < this.combinations.size(); i++) {
			names[i] = this.combinations.get(i).getNom();
			qss[i] = this.combinations.get(i).getQs();
			qps[i] = this.combinations.get(i).getQp();
		}

		// The clone is a new instance, so exportToXML finds no constant for it and writes an empty
		// "value"; it keeps this set's combinationsCount.
		CoefficientSet clone = new CoefficientSet(this._nom, names, qss, qps, this._isEditable);
		clone.combinationsCount = this.combinationsCount;
		return clone;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public String getNom()
	{
		return this._nom;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public String toString()
	{
		return this.getNom();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public Combination[] getCombinations()
	{
		// Returns a new array holding the first combinationsCount entries for an editable set, or
		// the whole list for a fixed one; e.g. MANUEL with count 3 gives coef01 to coef03. The
		// Combination objects are the set's own, shared with the caller.
		int nbCombi = this.isEditable() ? this.combinationsCount : this.combinations.size();

		Combination[] res = new Combination[nbCombi];

		for (int i = 0; i < nbCombi; i++) {
			res[i] = this.combinations.get(i);
		}

		return res;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public boolean canAddCombination()
	{
		// Combinations are added only by the constructor, so the list size never changes
		// afterwards; MANUEL's ten entries pass the size test, which makes the result equal to
		// editability for the shown sets.
		return this._isEditable && this.combinations.size() <= MAX_COMBINATIONS;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public int getCombinationsCount()
	{
		if (!this._isEditable)
			return this.combinations.size();

		return this.combinationsCount;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setCombinationsCount(int nbCombi)
	{
		// Non-editable sets and counts outside 1..10 are ignored silently, and the modification
		// flag is raised only when the count actually changes.
		if (!this._isEditable || nbCombi <= 0 || nbCombi > MAX_COMBINATIONS)
			return;

		if (nbCombi != this.combinationsCount)
			this.setAsModified(this);

		this.combinationsCount = nbCombi;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	private void addCombination(final String nomCombinaison, double qs, double qp, int numCombinaison)
	{
		this.combinations.add(new Combination(nomCombinaison, qs, qp, numCombinaison));
		// Each added combination flags the set as modified through AbstractModifiable, including
		// during construction.
		this.setAsModified(this);
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public String getNom(int i)
	{
		return this.combinations.get(i).getNom();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setNom(int i, String nom)
	{
		// The name, qs and qp setters silently ignore fixed sets, and their index addresses the
		// full list, not only the visible combinations.
		if (this._isEditable)
			this.combinations.get(i).setNom(nom);
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public double getFrottement(int i)
	{
		return this.combinations.get(i).getQs();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setFrottement(int i, double qs)
	{
		if (this._isEditable)
			this.combinations.get(i).setQs(qs);
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public double getPointe(int i)
	{
		return this.combinations.get(i).getQp();
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public void setPointe(int i, double qp)
	{
		if (this._isEditable)
			this.combinations.get(i).setQp(qp);
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public boolean isEditable()
	{
		return this._isEditable;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	@Override
	public SmartElement exportToXML(String elementName)
	{
		SmartElement element = new DefaultSmartElement(elementName);

		String constantName = null;
		// The field name is chosen by identity, not equality, so two constants with equal
		// coefficients still export under their own names.
		for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet()) {
			if (jeuCoefficientEntry.getValue() == this) {
				constantName = jeuCoefficientEntry.getKey();
			}
		}

		element.setAttribute2("value", constantName != null ? constantName : "");
		element.setAttribute2("nbCombinaisons", this.combinationsCount);

		// Only MANUEL writes its coefficients: one child per combination in list order, all ten
		// whatever the visible count, matching the order in which the importer reads them back.
		if (this == CoefficientSet.MANUEL) {
			for (Combination combination : this.combinations) {
				SmartElement combinationElement = new DefaultSmartElement("combinaison");

				combinationElement.setAttribute2("qs", combination.getQs());
				combinationElement.setAttribute2("qp", combination.getQp());

				element.addContent2(combinationElement);
			}
		}

		return element;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public static Map<String, CoefficientSet> getAllCoefficientSets()
	{
		// Collects each public static final field of this class's own type, keyed by field name,
		// in a fresh HashMap on every call; a field whose read throws is left out.
		Field[] fields = CoefficientSet.class.getDeclaredFields();
		Map<String, CoefficientSet> coefficientSets = new HashMap<String, CoefficientSet>();
		for (Field field : fields) {
			if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) && field.getType().equals(CoefficientSet.class)) {
				try {
					coefficientSets.put(field.getName(), (CoefficientSet) field.get(null));
				}
				catch (Exception e) {}
			}
		}
		return coefficientSets;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public static CoefficientSet[] getCoefficientsTable()
	{
		// Returns a new array each call holding only four of the eight sets, so its indexes differ
		// from those used in location codes.
		CoefficientSet[] tab = new CoefficientSet[4];

		tab[0] = F62_PIEUX_COMPR_REFOUL;
		tab[1] = F62_MICROPIEUX;
		tab[2] = DTU132_COMP;
		tab[3] = MANUEL;

		return tab;
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	private static CoefficientSet[] getAllCoefficients()
	{
		// The position in this array is the first number of a location code, so reordering it
		// changes the meaning of codes already produced by getCombinationLocation.
		return new CoefficientSet[] { F62_MICROPIEUX, F62_PIEUX_COMPR_NON_REFOUL, F62_PIEUX_COMPR_REFOUL, F62_PIEUX_EXTR_NON_REFOUL, F62_PIEUX_EXTR_REFOUL, DTU132_COMP, DTU132_EXTR, MANUEL };
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public static String getCombinationLocation(Combination combi)
	{
		// Searches only each set's visible combinations and compares them by identity; e.g.
		// MANUEL's third combination, visible when its count is at least 3, gives "7-2".
		CoefficientSet[] coeffs = getAllCoefficients();

		for (int i = 0; i < coeffs.length; i++)
			for (int j = 0; j < coeffs[i].getCombinationsCount(); j++)
				if (coeffs[i].getCombinations()[j] == combi)
					return i + "-" + j;

		// A combination found in no constant, such as one from a clone, maps to "0-0", the first
		// combination of F62_MICROPIEUX.
		return "0-0";
	}

	//----------------------------------------------------------------------------------------------------------------------------------------
	public static Combination getCombinationFromCode(FondprofVariant variant, String code)
	{
		// A null or empty code, a code that fails to parse, or a code pointing past a set's
		// visible combinations falls back to the first combination of the variant's own set.
		if (code == null || code.isEmpty()) {
			return variant.getCoefficientSet().getCombinations()[0];
		}
		else {
			try {
				// Reads exactly one digit before the separator and one after it, so "7-2" gives
				// set 7 and combination 2. Single digits suffice because there are eight sets and
				// combination indexes run 0..9.
				int jeuCombinaisonsNumber = Integer.parseInt(code.substring(0, 1));
				int combinaisonNumber = Integer.parseInt(code.substring(2, 3));
				CoefficientSet[] coeffs = CoefficientSet.getAllCoefficients();
				return coeffs[jeuCombinaisonsNumber].getCombinations()[combinaisonNumber];
			}
			catch (Exception e) {
				return variant.getCoefficientSet().getCombinations()[0];
			}
		}
	}
}
