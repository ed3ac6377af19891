package evrilio.foxta.business;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Module;
import evrilio.foxta.business.module.fondprof.Fondprof;
import evrilio.foxta.business.module.fondsup.Fondsup;
import evrilio.foxta.business.module.groupie.Groupie;
import evrilio.foxta.business.module.piecoef.Piecoef;
import evrilio.foxta.business.module.semiprof.Semiprof;
import evrilio.foxta.business.module.tasneg.Tasneg;
import evrilio.foxta.business.module.taspie.Taspie;
import evrilio.foxta.business.module.tasplaq.Tasplaq;
import evrilio.foxta.business.module.tasseldo.Tasseldo;

/**
 * Toutes les constantes utilisées dans le programme sont réunies ici
 */

public class Constants
{

    //dumb private constructor
	private Constants()
	{
	}
	
    // MODULES
    public static final int TASSELDO = 0;
    public static final int TASPIE = 1;
    public static final int TASPLAQ = 2;
    public static final int TASNEG = 3;
    public static final int PIECOEF = 4;
    public static final int FONDSUP = 5;
    public static final int FONDPROF = 6;
    public static final int GROUPIE = 7;
    public static final int SEMIPROF = 8;
	
    /**
     * Each code maps to its module; any code outside 0 to 8 gives null, so callers must handle an
     * unknown code.
     */
    public static Module getModuleByCode(int code)
    {
        if (code == TASSELDO)
        {
            return Tasseldo.getModule();
        } 
		else if (code == TASPIE) 
		{
            return Taspie.getModule();
        } 
		else if (code == TASPLAQ) 
		{
            return Tasplaq.getModule();
        } 
		else if (code == TASNEG) 
		{
            return Tasneg.getModule();
        } 
		else if (code == PIECOEF) 
		{
            return Piecoef.getModule();
        } 
		else if (code == FONDSUP) 
		{
            return Fondsup.getModule();
        } 
		else if (code == FONDPROF) 
		{
            return Fondprof.getModule();
        } 
		else if (code == GROUPIE) 
		{
            return Groupie.getModule();
        } 
		else if (code == SEMIPROF) 
		{
            return Semiprof.getModule();
        } 
		else 
		{
            return null;
        }
    }
	
    /**
     * Returns null for an unknown code, like getModuleByCode.
     */
    public static String getModuleName(int code) 
	{
        if (code == TASSELDO) {
            return TASSELDO_STRING;
        } else if (code == TASPIE) {
            return TASPIE_STRING;
        } else if (code == TASPLAQ) {
            return TASPLAQ_STRING;
        } else if (code == TASNEG) {
            return TASNEG_STRING;
        } else if (code == PIECOEF) {
            return PIECOEF_STRING;
        } else if (code == FONDSUP) {
            return FONDSUP_STRING;
        } else if (code == FONDPROF) {
            return FONDPROF_STRING;
        } else if (code == GROUPIE) {
            return GROUPIE_STRING;
        } else if (code == SEMIPROF) {
            return SEMIPROF_STRING;
        } else {
            return null;
        }
    }
	
    /**
     * Both "Groupie" and "Groupie+" map to GROUPIE, so a round trip through getModuleName always
     * gives back "Groupie". Null or an unknown name gives -1.
     */
    public static int getModuleCode(String nomModule) {
        if (TASSELDO_STRING.equals(nomModule)) {
            return TASSELDO;
        } else if (TASPIE_STRING.equals(nomModule)) {
            return TASPIE;
        } else if (TASPLAQ_STRING.equals(nomModule)) {
            return TASPLAQ;
        } else if (TASNEG_STRING.equals(nomModule)) {
            return TASNEG;
        } else if (PIECOEF_STRING.equals(nomModule)) {
            return PIECOEF;
        } else if (FONDSUP_STRING.equals(nomModule)) {
            return FONDSUP;
        } else if (FONDPROF_STRING.equals(nomModule)) {
            return FONDPROF;
        } else if (GROUPIE_STRING.equals(nomModule)) {
            return GROUPIE;
        } else if (GROUPIE_PLUS_STRING.equals(nomModule)) {
            return GROUPIE;
        } else if (SEMIPROF_STRING.equals(nomModule)) {
            return SEMIPROF;
        } else {
            return -1;
        }
    }
	
    //impression
    public static String getTypeImpression(int codeImpression) {
        if (codeImpression == 0) {
            return Resource.getLabel("impression_reduite");
        } else if (codeImpression == 1) {
            return Resource.getLabel("impression_detaillee");
        } else if (codeImpression == 2) {
            return Resource.getLabel("impression_limitee");
        } else {
            return AUCUNE;
        }
    }
	
    //nom des differents types de calcul
    public static String getTypeCalcul(int codeCalcul) {
        // Only code 2 means imposed stress; every other code, including 0 and negatives, falls
        // back to imposed deformation.
        if (codeCalcul == 2) {
            return Resource.getLabel("calcul_contrainte_imposee");
        } else {
            return Resource.getLabel("calcul_deformation_imposee");
        }
    }

    /**
     * Donne la chaine de caractere qui correspond au type de symétrie des propriétés du sol
     *
     * @param codeSymetriePropriete : code du type de symétrie
     * @return chaine de catactere correspondante
     */
    public static String getSymetrieFromCode(int codeSymetriePropriete) {
        switch (codeSymetriePropriete) {
            case 0:
                return Resource.getLabel("symetrie_aucune");
            case 1:
                return Resource.getLabel("symetrie_selon_ox");
            case 2:
                return Resource.getLabel("symetrie_selon_oy");
            case 3:
                return Resource.getLabel("symetrie_selon_ox_et_oy");
        }

        // An unknown code is shown as no symmetry, the same as code 0.
        return Resource.getLabel("symetrie_aucune");
    }

    //type de sol : 0 pour sol fin, 1 pour sol granulaire
    public static int getTypeSolCode(String type) {
        // Any text that is not the fine soil label, including the granular one, gives 1. A null
        // type throws NullPointerException.
        if (type.equals(Resource.getLabel("sol_fin"))) {
            return 0;
        } else {
            return 1;
        }
    }

    public static String getTypeSolString(int code) {
        // Any non-zero code is taken as granular soil.
        if (code == 0) {
            return Resource.getLabel("sol_fin");
        } else {
            return Resource.getLabel("sol_granulaire");
        }
    }

    public static boolean isTypeSolFin(int code) {
        return code == 0;
    }

    //noms des modules
    public static final String TASSELDO_STRING = "Tasseldo";
    public static final String TASPIE_STRING = "Taspie+";
    public static final String TASPLAQ_STRING = "Tasplaq";
    public static final String TASNEG_STRING = "Tasneg";
    public static final String PIECOEF_STRING = "Piecoef+";
    public static final String SEMIPROF_STRING = "Semiprof";
    public static final String FONDSUP_STRING = "Fondsup";
    public static final String FONDPROF_STRING = "Fondprof";
    public static final String GROUPIE_STRING = "Groupie";
    public static final String GROUPIE_PLUS_STRING = "Groupie+";
    public static final String E = "EZone";
    public static final String NU = "NuZone";
    public static final String EPAISSEUR = "EpaisseurZone";
    public static final String MASSE_VOL = "MasseVolumiqueZone";
    public static final String CHARGE = "ChargeZone";
    public static final String RAIDEURS = "RaideurSurfaciqueZone";
    public static final String TASSEMENT_IMPOSE = "TassementImpose";

    //APPLICABILITE
    public static final int APPLI_TOUS = 8;
    public static final int APPLI_PIEUX = 9;
    public static final int APPLI_INCLU = 10;
    public static final int APPLI_MIXTES = 11;
    public static final int APPLI_SUP = 12;

    //option tassement imposé
    public static final int CODE_TASSEMENT_IMPOSE_NON = 0;
    public static final int CODE_TASSEMENT_IMPOSE_UTILISATEUR = 1;
    public static final int CODE_TASSEMENT_IMPOSE_CALCULE = 2;


    //options de tassement
    public static final int CODE_COUCHE_EXISTANTE = 0;
    public static final int CODE_COUCHE_APPORTEE = 1;

    //type dallage ou remblai
    public static final int TYPE_DALLAGE = 1;
    public static final int TYPE_REMBLAI = 2;

    //option de refoulement
    public static final int SANS_REFOULEMENT = 0;
    public static final int AVEC_REFOULEMENT = 1;

    //coordonnées initiales de placement de la feuille
    public static final int INITIAL_TRANSLATION_X = 100;
    public static final int INITIAL_TRANSLATION_Y = 300;

    /**
     * facteur d'échelle graphique
     */
    public static final int FACT_GRAPH = 15;


    //unites
    public static final String AUCUNE = "N/A";
    public static final String KPA = "kPa";
    public static final String MPA = "MPa";
    public static final String M = "m";
    public static final String M2 = "m\u00b2";
    public static final String DEG = "\u00b0";
    public static final String KPA_M = "kPa/m";
    public static final String KN = "kN";
    public static final String KNM = "kN.m";
    public static final String KN_M = "kN/m";
    public static final String KNM_RAD = "kN.m/rad";
    public static final String KN_M3 = "<HTML>kN/m<SUP>3</SUP></HTML>";
    public static final String KN_ML = "kN/ml";
    public static final String INCONNUE = "?";

	/**
	 * The order is not used; only membership counts in estUneUniteAutorisee.
	 */
	private final static String[] UNITES = new String[]
	{
		AUCUNE, KPA, MPA, M, M2, DEG, KPA_M, KN, KNM, KN_M, KNM_RAD, KN_M3, KN_ML, INCONNUE 
	};

	/**
	 * @param unite
	 * @return <i>true</i> si l'unité fait partie des unités connues
	 */
	public static boolean estUneUniteAutorisee(String unite)
	{
		for (int i = 0; i < UNITES.length; i++)
		{
			// A null unit never matches, so it gives false.
			if (UNITES[i].equals(unite)) // on veut  comparer leur contenu
			{
				return true;
			}
		}

		return false;
	}

	/**
     * Permet d'afficher les doubles avec un nombre de décimales donné
     * ou en notation scientifique xxEyy selon leur ordre de grandeur
     *
     * @param val           le nombre à afficher
     * @param nbDecimales   le nombre de décimales après la virgule
     * @return              une chaîne formatée selon les besoins
     */
    public static String getDoubleFormat(Double val, int nbDecimales) {

        // Chaîne pour les flottants "normaux"
        NumberFormat _format = NumberFormat.getNumberInstance();
        ((DecimalFormat) _format).getDecimalFormatSymbols().setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());
        // Minimum and maximum are equal, so the fraction is padded with zeros: 2.5 with 3 decimals
        // prints as 2.500 in an English locale.
        _format.setMaximumFractionDigits(nbDecimales);
        _format.setMinimumFractionDigits(nbDecimales);

        // Chaîne pour la notation scientifique
        NumberFormat _formatScientifique = new DecimalFormat("0.#E0");
        ((DecimalFormat) _formatScientifique).getDecimalFormatSymbols().setDecimalSeparator(DecimalFormatSymbols.getInstance(Locale.getDefault()).getDecimalSeparator());

        // On fait en fonction du nombre reçu en paramètre
        if ((val > 1000) || (val < -1000)) { // Nombre plus grand que 1.0E3
            return _formatScientifique.format(val);

        } else if ((val < .001) && (val > 0)) {
            return _formatScientifique.format(val);
        } else if ((val < 0) && (val > -.001)) {
            return _formatScientifique.format(val);

        } else { // Nombre normal
            return _format.format(val);
        }

    }

    /**
     * Permet d'afficher un integer sous forme de notation scientifique selon les besoins
     *
     * @param val           le nombre à afficher
     * @return              une chaîne formatée selon les besoins (normale si inférieur à 1000
     *                      et formatée sinon)
     */
    public static String getIntegerFormat(Integer val) {

        // 1000 itself stays plain; 1500 gives "2E3" because "#E0" keeps no fractional digit.
        if ((val > 1000) || (val < -1000)) { // Nombre plus grand que 1.0E3
            return new DecimalFormat("#E0").format(val);
        } else { // Nombre normal
            return "" + val;
        }

    }
	
}
