package evrilio.foxta.metier.module;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

import javax.swing.text.Style;

import evrilio.common.CodedEnum;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.Sequence;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.ReferenceContainer;
import evrilio.common.xml.ReferenceNotFoundException;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportable;
import evrilio.common.xml.XMLExportableEnum;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLImporter;
import evrilio.foxta.metier.AbstractModifiable;

public class Fondprof extends VariantedModule<Fondprof.FondprofVariant> implements XMLExportable<Fondprof, Fondprof.FondprofImporter>
{
	public static enum CadreCalcul implements XMLExportable<CadreCalcul, CadreCalcul.CadreCalculImporter>, CodedEnum
	{
		FASCICULE_62(Resource.getLabel("fascicule_62"), 0), 
		DTU_13_2(Resource.getLabel("dtu_13_2"), 1), 
		CHOIX_UTILISATEUR(Resource.getLabel("choix_utilisateur"), 2),
		EC7(Resource.getLabel("ec7_norme"), 3),
		/**
		 * EC7 and EC7_NEW share code 3, so getCode alone cannot tell them apart. isEC7 treats both
		 * as EC7.
		 */
		EC7_NEW(Resource.getLabel("ec7_norme_amendement"), 3);

		private final String _nom;
		private final int _code;

		CadreCalcul(String nom, int code)
		{
			_nom = nom;
			_code = code;
		}

		@Override
		public String toString()
		{
			return _nom;
		}

		@Override
		public int getCode()
		{
			return _code;
		}
		
		public boolean isEC7()
		{
			return (this==EC7 || this==EC7_NEW);
		}

		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			// The enum constant name is the XML value, and import uses valueOf. Renaming a
			// constant makes older files fail with IllegalArgumentException.
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class CadreCalculImporter implements XMLImporter<CadreCalcul>
		{

			@Override
			public CadreCalcul importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return CadreCalcul.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}

	public enum TraitementDonnees implements XMLExportable<TraitementDonnees, TraitementDonnees.TraitementDonneesImporter>, CodedEnum
	{
		PAR_COUCHES(Resource.getLabel("traitement_donnees_par_couches"), 0), PAR_MESURES(Resource.getLabel("traitement_donnees_par_mesures"), 1);

		private final String _nom;
		private final int _code;

		TraitementDonnees(String nom, int code)
		{
			_nom = nom;
			_code = code;
		}

		@Override
		public String toString()
		{
			return _nom;
		}

		@Override
		public int getCode()
		{
			return _code;
		}

		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class TraitementDonneesImporter implements XMLImporter<TraitementDonnees>
		{

			@Override
			public TraitementDonnees importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return TraitementDonnees.valueOf(smartElement.getAttributeValue2("value"));
			}
		}
	}

	public static enum Criterion implements XMLExportable<Criterion, Criterion.CriterionImporter>, CodedEnum
	{
		/**
		 * The codes do not follow declaration order: load is 1, constraint 0, length 2.
		 */
		DEFINED_LOAD
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("charge_imposee");
			}

			@Override
			public int getCode()
			{
				return 1;
			}
		},
		DEFINED_CONSTRAINT
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("contrainte_imposee");
			}

			@Override
			public int getCode()
			{
				return 0;
			}
		},
		DEFINED_LENGTH
		{
			@Override
			public String toString()
			{
				return Resource.getLabel("longueur_imposee");
			}

			@Override
			public int getCode()
			{
				return 2;
			}
		};
		@Override
		public abstract String toString();

		public static Criterion getCriterionFor(boolean chargeImposee)
		{
			// DEFINED_CONSTRAINT is never returned from here.
			return chargeImposee ? DEFINED_LOAD : DEFINED_LENGTH;
		}

		

		@Override
		public SmartElement exportToXML(String name)
		{
			final SmartElement smartElement = new DefaultSmartElement(name);
			smartElement.setAttribute2("value", name());
			return smartElement;
		}

		public static class CriterionImporter implements XMLImporter<Criterion>
		{
			@Override
			public Criterion importFromXML(final SmartElement smartElement, final ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				return Criterion.valueOf(smartElement.getAttributeValue2("value"));
			}
		}

	}

	public static class CoefficientSet extends AbstractModifiable implements XMLExportable<CoefficientSet, CoefficientSet.CoefficientSetImporter>
	{
		private static final int MAX_COMBINATIONS = 10;
		private final static String F62_PIEUX_NOM = Resource.getLabel("f62_pieu");

		private static final String[] _HEADERS_F62_PIEU = { Resource.getLabel("fluage"), Resource.getLabel("els_qp"), Resource.getLabel("els_rare"), Resource.getLabel("elu_fond"), Resource.getLabel("elu_acc") };
		private final static String MANUEL_NOM = Resource.getLabel("manuel");
		private final static String[] _HEADERS_MANUEL = new String[MAX_COMBINATIONS];
		/**
		 * This block must stay above MANUEL, since MANUEL reads these headers when it is built.
		 * For example, i = 1 gives "coef01" and i = 10 gives "coef10".
		 */
		static
		{
			for (int i = 1; i <= MAX_COMBINATIONS; i++)
				_HEADERS_MANUEL[i - 1] = "coef" + ((i < 10) ? "0" : "") + i;
		}

		private final static String F62_MICROPIEUX_NOM = Resource.getLabel("f62_micropieu");
		private final static String DTU132_NOM = Resource.getLabel("dtu_13_2");
		private final static String[] _HEADERS_DTU132 = { Resource.getLabel("els"), Resource.getLabel("elu") };

		public final static CoefficientSet F62_PIEUX_COMPR_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				false);
		public final static CoefficientSet F62_PIEUX_COMPR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				new double[] { 0.5D, 0.36D, 0.45D, 0.71D, 0.83D },
				false);
		public final static CoefficientSet F62_PIEUX_EXTR_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0, 0.5D, 0.71D, 0.77D },
				new double[] { 0, 0, 0, 0, 0 },
				false);
		public final static CoefficientSet F62_PIEUX_EXTR_NON_REFOUL = new CoefficientSet(F62_PIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0, 0.5D, 0.71D, 0.77D },
				new double[] { 0, 0, 0, 0, 0 },
				false);
		public final static CoefficientSet F62_MICROPIEUX = new CoefficientSet(F62_MICROPIEUX_NOM,
				_HEADERS_F62_PIEU,
				new double[] { 0.7D, 0.5D, 0.64D, 0.71D, 0.83D },
				new double[] { 0, 0, 0, 0, 0 },
				false);
		public final static CoefficientSet DTU132_COMP = new CoefficientSet(DTU132_NOM,
				_HEADERS_DTU132,
				new double[] { 0.5D, 0.75D },
				new double[] { 0.33D, 0.5D },
				false);
		public final static CoefficientSet DTU132_EXTR = new CoefficientSet(DTU132_NOM,
				_HEADERS_DTU132,
				new double[] { 0.5D, 0.75D },
				new double[] { 0, 0 },
				false);
		public final static CoefficientSet MANUEL = new CoefficientSet(MANUEL_NOM,
				_HEADERS_MANUEL,
				new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
				new double[] { 1, 1, 1, 1, 1, 1, 1, 1, 1, 1 },
				true);

		private final String _nom;

		private final List2<Combination> combinations;

		private final boolean _isEditable;

		private int combinationsCount;

		/**
		 * qss and qps need at least as many entries as combinationsNames. The count starts at 1,
		 * which only editable sets take into account.
		 */
		private CoefficientSet(String nom, String[] combinationsNames, double[] qss, double[] qps, boolean editable)
		{
			combinations = (List2<Combination>) new SmartList<Combination>(combinationsNames.length);
			_nom = nom;
			for (int i = 0; i < combinationsNames.length; i++)
			{
				addCombination(combinationsNames[i], qss[i], qps[i], i);
			}
			_isEditable = editable;
			combinationsCount = 1;
		}

		/**
		 * The copy is a new instance, so exportToXML finds no constant for it. Its count restarts
		 * at 1.
		 */
		private CoefficientSet getClone()
		{
			String[] names = new String[combinations.size()];
			double[] qss = new double[combinations.size()];
			double[] qps = new double[combinations.size()];
			for (int i = 0; i < combinations.size(); i++)
			{
				names[i] = combinations.get(i)._nom;
				qss[i] = combinations.get(i)._qs;
				qps[i] = combinations.get(i)._qp;
			}
			return new CoefficientSet(_nom, names, qss, qps, _isEditable);
		}

		public String getNom()
		{
			return _nom;
		}

		@Override
		public String toString()
		{
			return getNom();
		}

		public Combination[] getCombinations()
		{
			// An editable set exposes only its first combinationsCount combinations; a fixed set
			// exposes all of them.
			int nbCombi = isEditable() ? combinationsCount : combinations.size();
			Combination[] res = new Combination[nbCombi];
			for (int i = 0; i < nbCombi; i++)
			{
				res[i] = combinations.get(i);
			}
			return res;
		}

		public boolean canAddCombination()
		{
			return _isEditable && combinations.size() <= MAX_COMBINATIONS;
		}

		public int getCombinationsCount()
		{
			if (!_isEditable)
			{
				return combinations.size();
			}
			return combinationsCount;
		}

		public void setCombinationsCount(int nbCombi)
		{

			// Values outside 1 to MAX_COMBINATIONS, or on a fixed set, are ignored silently.
			if (_isEditable && nbCombi > 0 && nbCombi <= MAX_COMBINATIONS)
			{
				if (nbCombi != combinationsCount)
				{
					setAsModified();
				}
				combinationsCount = nbCombi;
			}
		}

		private void addCombination(String nomCombinaison, double qs, double qp, int numCombinaison)
		{
			combinations.add(new Combination(nomCombinaison, qs, qp, numCombinaison));
			setAsModified();
		}

		public String getNom(int i)
		{
			return combinations.get(i).getNom();
		}

		/**
		 * Setters do nothing on a fixed set, so the shared norm constants stay unchanged.
		 */
		public void setNom(int i, String nom)
		{
			if (_isEditable)
				combinations.get(i).setNom(nom);
		}

		public double getFrottement(int i)
		{
			return combinations.get(i).getQs();
		}

		public void setFrottement(int i, double qs)
		{
			if (_isEditable)
				combinations.get(i).setQs(qs);
		}

		public double getPointe(int i)
		{
			return combinations.get(i).getQp();
		}

		public void setPointe(int i, double qp)
		{
			if (_isEditable)
				combinations.get(i).setQp(qp);
		}

		public boolean isEditable()
		{
			return _isEditable;
		}

		@Override
		public SmartElement exportToXML(String name)
		{
			SmartElement smartElement = new DefaultSmartElement(name);
			String constantName = null;
			for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet())
			{
				// The XML key is the field name of the constant found by reference. Renaming a
				// constant breaks files that already hold the old name.
				if (jeuCoefficientEntry.getValue() == this)
					constantName = jeuCoefficientEntry.getKey();
			}
			smartElement.setAttribute2("value", constantName != null ? constantName : "");
			smartElement.setAttribute2("nbCombinaisons", Integer.valueOf(combinationsCount));
			// Only MANUEL stores its coefficients; the other sets are rebuilt from their fixed
			// constants on import. Combination names are never written.
			if (this == MANUEL)
			{
				for (Combination combination : combinations)
				{
					SmartElement combinationElement = new DefaultSmartElement("combinaison");
					combinationElement.setAttribute2("qs", Double.valueOf(combination.getQs()));
					combinationElement.setAttribute2("qp", Double.valueOf(combination.getQp()));
					smartElement.addContent2(combinationElement);
				}
			}
			return smartElement;
		}

		// Collects the public static final CoefficientSet constants, keyed by field name
		public static HashMap<String, CoefficientSet> getAllCoefficientSets()
		{
			Field[] fields = CoefficientSet.class.getDeclaredFields();
			HashMap<String, CoefficientSet> coefficientSets = new HashMap<String, CoefficientSet>();
			for (Field field : fields)
			{
				// Any new public static final CoefficientSet field joins this map, and so the XML
				// keys, automatically.
				if (Modifier.isPublic(field.getModifiers()) && Modifier.isStatic(field.getModifiers()) && Modifier.isFinal(field.getModifiers()) && field.getType().equals(CoefficientSet.class))
				{
					try
					{
						coefficientSets.put(field.getName(), (CoefficientSet) field.get(null));
					}
					catch (Exception e)
					{}
				}
			}
			return coefficientSets;
		}

		public static CoefficientSet[] getCoefficientsTable()
		{
			// This is the subset offered for selection, one entry per family. The variant sets
			// such as extraction or non-displacement are left out.
			CoefficientSet[] tab = new CoefficientSet[4];
			tab[0] = CoefficientSet.F62_PIEUX_COMPR_REFOUL;
			tab[1] = CoefficientSet.F62_MICROPIEUX;
			tab[2] = CoefficientSet.DTU132_COMP;
			tab[3] = CoefficientSet.MANUEL;
			return tab;
		}

		private static CoefficientSet[] getAllCoefficients()
		{
			// The position in this array is the set number in location codes, so reordering or
			// inserting entries changes what stored codes point to.
			return new CoefficientSet[] { CoefficientSet.F62_MICROPIEUX, CoefficientSet.F62_PIEUX_COMPR_NON_REFOUL, CoefficientSet.F62_PIEUX_COMPR_REFOUL,
					CoefficientSet.F62_PIEUX_EXTR_NON_REFOUL, CoefficientSet.F62_PIEUX_EXTR_REFOUL, CoefficientSet.DTU132_COMP, CoefficientSet.DTU132_EXTR, CoefficientSet.MANUEL };
		}

		public static String getCombinationLocation(Combination combi)
		{

			CoefficientSet[] coeffs = CoefficientSet.getAllCoefficients();
			for (int i = 0; i < coeffs.length; i++)
			{
				// Only the active combinations of MANUEL are searched, because the loop uses
				// getCombinationsCount. Matching is by reference.
				for (int j = 0; j < coeffs[i].getCombinationsCount(); j++)
				{
					if (coeffs[i].getCombinations()[j] == combi)
						return i + "-" + j;
				}
			}
			// Not finding the combination yields the first combination of F62_MICROPIEUX, index 0
			// of getAllCoefficients.
			return "0-0";
		}

		// The code has the form "<set>-<combination>", as built by getCombinationLocation
		public static Combination getCombinationFromCode(final FondprofVariant variant, final String code)
		{
			if (code == null || code.isEmpty())
			{
				return variant.getCoefficientSet().getCombinations()[0];
			}
			else
			{
				try
				{
					// Only one character is read for each index, so codes work for sets 0 to 9 and
					// combinations 0 to 9. For example "7-3" gives the fourth combination of
					// MANUEL, while "7-12" would read combination 1.
					int jeuCombinaisonsNumber = Integer.parseInt(code.substring(0, 1));
					int combinaisonNumber = Integer.parseInt(code.substring(2, 3));
					CoefficientSet[] coeffs = CoefficientSet.getAllCoefficients();
					return coeffs[jeuCombinaisonsNumber].getCombinations()[combinaisonNumber];
				}
				catch (Exception e)
				{
					// Any parse error, or an index beyond the set or its active combinations,
					// falls back to the variant's first combination. The variant must have a
					// coefficient set with at least one combination.
					return variant.getCoefficientSet().getCombinations()[0];
				}
			}
		}

		public static class CoefficientSetImporter implements XMLImporter<CoefficientSet>
		{
			@Override
			public CoefficientSet importFromXML(SmartElement smartElement, ReferenceContainer referencesPackager) throws ReferenceNotFoundException, Exception
			{
				for (Map.Entry<String, CoefficientSet> jeuCoefficientEntry : getAllCoefficientSets().entrySet())
				{
					if (jeuCoefficientEntry.getKey().equals(smartElement.getAttributeValue2("value")))
					{
						CoefficientSet jeuCoefficient = jeuCoefficientEntry.getValue();
						// This writes the count straight onto the shared constant, without the
						// range check of setCombinationsCount. Every user of that constant then
						// sees the imported value.
						jeuCoefficient.combinationsCount = smartElement.getAttributeValue2(XMLExportablePrototype.INTEGER, "nbCombinaisons");
						if (jeuCoefficient == MANUEL)
						{
							Sequence<SmartElement> combinaisonElements = smartElement.getChildren2("combinaison");
							// Values are set on the fields directly, so no modification flag is
							// raised. Combination elements beyond the existing combinations are
							// dropped by the catch below.
							for (int i = 0; i < combinaisonElements.size(); i++)
							{
								try
								{
									jeuCoefficient.combinations.get(i)._qs = ((SmartElement) combinaisonElements.get(i)).getAttributeValue2(XMLExportablePrototype.DOUBLE, "qs");
									jeuCoefficient.combinations.get(i)._qp = ((SmartElement) combinaisonElements.get(i)).getAttributeValue2(XMLExportablePrototype.DOUBLE, "qp");
								}
								catch (IndexOutOfBoundsException e)
								{
								} // Pas de pb
							}
						}
						return jeuCoefficientEntry.getValue();
					}
				}
				// No constant has this field name, including the empty value written when a
				// non-constant set is exported.
				return null;
			}
		}

		/**
		 * Each combination is an inner instance bound to its set. Its setters are private, so only
		 * the enclosing set can edit it.
		 */
		public class Combination extends AbstractModifiable
		{
			private String _nom;
			private double _qs;
			private double _qp;
			private final int _id;

			Combination(String nom, double qs, double qp, int id)
			{
				_nom = nom;
				_qs = qs;
				_qp = qp;
				_id = id;
			}

			@Override
			public String toString()
			{
				return _nom;
			}

			public String getNom()
			{
				return _nom;
			}

			private void setNom(String _nom)
			{
				// The modification flag is raised only on a real change, and it is the
				// combination's own flag, not the set's.
				if (!this._nom.equals(_nom))
				{
					setAsModified();
				}
				this._nom = _nom;
			}

			public int getId()
			{
				return _id;
			}

			public double getQp()
			{
				return _qp;
			}

			private void setQp(double _qp)
			{
				if (this._qp != _qp)
				{
					setAsModified();
				}
				this._qp = _qp;
			}

			public double getQs()
			{
				return _qs;
			}

			private void setQs(double _qs)
			{
				if (this._qs != _qs)
				{
					setAsModified();
				}
				this._qs = _qs;
			}
		}
	}

	public static class Comment
	{

		private final String message;
		private final Style style;

		public Comment(String message, Style style)
		{
			super();
			this.message = message;
			this.style = style;
		}

		public String getMessage()
		{
			return message;
		}

		public Style getStyle()
		{
			return style;
		}

		@Override
		public boolean equals(Object obj)
		{
			if (!(obj instanceof Comment))
				return false;
			final Comment anotherComment = (Comment) obj;
			if (!anotherComment.message.equals(message))
				return false;
			// message and style must be non-null here. Styles are compared by their attributes
			// through isEqual, not by reference.
			if (!anotherComment.style.isEqual(style))
				return false;
			return true;
		}

	}
	/* Référentiels possibles pour la norme NF EN 1997-2 (EC7) */
	public static enum EC7ReferenceStandard implements XMLExportableEnum<EC7ReferenceStandard>
	{
		NF_EN_1536
		{
			@Override
			public String toString()
			{
				return "NF EN 1536";
			}
		},
		NF_EN_12699
		{
			@Override
			public String toString()
			{
				return "NF EN 12699";
			}
		},
		NF_EN_1536_14199_12699
		{
			@Override
			public String toString()
			{
				return "NF EN 1536/14199/12699";
			}
		}
	}

}
