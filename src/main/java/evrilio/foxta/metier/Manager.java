package evrilio.foxta.metier;

import java.io.File;
import java.io.FileOutputStream;

import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.DllLink;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;

/**
 * User preferences read from Foxta.xml in the working directory at construction and rewritten in
 * full by every setter.
 */
public class Manager {

	private static final String REP_OUVERTURE = "repertoireOuverture";
	private static final String REP_SAUVEGARDE = "repertoireSauvegarde";
	private static final String REP_TRAVAIL = "repertoireTravail";
	private static final String VALEUR = "valeur";
	private static final String LANGUE = "langue";
	private static final String TYPE_CLE = "typeCle";
	private static final String BARRE_MODULE = "barreModule";
	private static final String ASSISTANT_NOUVEAU = "assistantNouveau";
	private static final String CHARGER_DERNIER_PROJET = "chargerDernier";
	private static final String RECENT = "recent";
	private static final String QUESTION_AVANT_CALCUL = "questionAvantCalcul";
	private static final String SAUVER_AVANT_CALCUL = "sauverAvantCalcul";
	public static final String OUI = "OUI";
	public static final String NON = "NON";
	public static final String APPLI_TOUS = "TOUS";
	public static final String APPLI_FONDPROF = "APPLI_FONDPROF";
	public static final String APPLI_FONDMIXT = "APPLI_FONDMIXT";
	public static final String APPLI_INCLU = "APPLI_INCLU";
	public static final String APPLI_PIEUX = "APPLI_PIEUX";
	public static final String MOD_FONDPROF = "MOD_FONDPROF";
	public static final String MOD_FONDSUP = "MOD_FONDSUP";
	public static final String MOD_TASPIE = "MOD_TASPIE";
	public static final String MOD_TASPLAQ = "MOD_TASPLAQ";
	public static final String MOD_TASNEG = "MOD_TASNEG";
	public static final String MOD_TASSELDO = "MOD_TASSELDO";
	public static final String MOD_PIECOEF = "MOD_PIECOEF";
	public static final String MOD_GROUPIE = "MOD_GROUPIE";
	/**
	 * Relative path, so the file read and written depends on the process working directory.
	 */
	private static final String FOXTA_XML = "Foxta.xml";
	private final List2<String> listeRecents;
	private String repertoireOuverture;
	private String repertoireSauvegarde;
	private String repertoireTravail;
	private String langue;
	private boolean automaticLicense;
	private DllLink.LicenseType defaultLicenseType;
	private String barreModule;
	private boolean assistantNouveau;
	private boolean chargerDernier;
	private boolean questionAvantCalcul;
	private boolean sauverAvantCalcul;
	private String userEmailAddress;

	public Manager() {
		SmartElement foxtaElement;
		// An unreadable or missing file falls back to an empty root; the getChild2 chains below
		// then depend on SmartElement's handling of absent children.
		try {
			foxtaElement = XMLUtils.convertXMLTree(new SAXBuilder().build(
					new File(FOXTA_XML)).getRootElement());
		} catch (Exception ex) {
			Common.getLogger().error(ex);
			foxtaElement = new DefaultSmartElement("foxta");
		}
		// The recent-files list holds at most 10 entries, enforced by addRecent.
		this.listeRecents = new SmartList<>(10);
		// Reads recent1, recent2, ... and stops at the first missing number, so a gap drops all
		// later entries.
		for (int i = 1; foxtaElement.getChild2("fichiers").childExists2(
				RECENT + i); i++) {
			this.listeRecents.add(foxtaElement.getChild2("fichiers")
					.getChild2(RECENT + i).getAttributeValue2(VALEUR));
		}
		this.chargerDernier = OUI.equals(foxtaElement.getChild2("fichiers")
				.getChild2(CHARGER_DERNIER_PROJET).getAttributeValue2(VALEUR));
		this.repertoireOuverture = foxtaElement.getChild2("fichiers")
				.getChild2(REP_OUVERTURE).getAttributeValue2(VALEUR);
		this.repertoireSauvegarde = foxtaElement.getChild2("fichiers")
				.getChild2(REP_SAUVEGARDE).getAttributeValue2(VALEUR);
		this.repertoireTravail = foxtaElement.getChild2("fichiers")
				.getChild2(REP_TRAVAIL).getAttributeValue2(VALEUR);
		this.langue = foxtaElement.getChild2("affichage").getChild2(LANGUE)
				.getAttributeValue2(VALEUR);

		// Both license settings are root attributes, not children; defaults apply when absent:
		// automatic activation on and the professional LDK license type.
		this.automaticLicense = (Boolean) foxtaElement.getAttributeValue2(
				XMLExportablePrototype.BOOLEAN, "automaticLicense",
				Boolean.valueOf(true));
		this.defaultLicenseType = (DllLink.LicenseType) foxtaElement
				.getAttributeValue2(DllLink.LicenseType.class,
						"defaultLicenseType",
						DllLink.LicenseType.PROFESSIONAL_LICENSE_WITH_LDK);

		this.barreModule = foxtaElement.getChild2("affichage")
				.getChild2(BARRE_MODULE).getAttributeValue2(VALEUR);
		// Read from the file; true when absent.
		this.assistantNouveau = !foxtaElement.getChild2("affichage").childExists2(ASSISTANT_NOUVEAU)
				|| !NON.equals(foxtaElement.getChild2("affichage")
						.getChild2(ASSISTANT_NOUVEAU).getAttributeValue2(VALEUR));
		this.questionAvantCalcul = OUI.equals(foxtaElement.getChild2(
				"affichage").getChild2(QUESTION_AVANT_CALCUL)
				.getAttributeValue2(VALEUR));
		this.sauverAvantCalcul = OUI.equals(foxtaElement.getChild2("affichage")
				.getChild2(SAUVER_AVANT_CALCUL).getAttributeValue2(VALEUR));
		// Optional in the file; older files without it get an empty address rather than null.
		if (foxtaElement.getChild2("affichage").childExists2("userEmailAddress")) {
			this.userEmailAddress = foxtaElement.getChild2("affichage")
					.getChild2("userEmailAddress").getAttributeValue2(VALEUR);
		} else {
			this.userEmailAddress = "";
		}

		Common.getLogger().info("FoXta properties loaded from XML");
	}

	/**
	 * Permet d'ajouter un &eacute;l&eacute;ment dans les fichiers
	 * r&eacute;cents.
	 * 
	 * @param recent
	 *            L'&eacute;l&eacute;ment &agrave; ajouter.
	 * @return <code>false</code> si l'&eacute;l&eacute;ment &eacute;tait d&eacute;j&agrave; pr&eacute;sent dans la liste
	 */
	public boolean addRecent(String recent) {
		// Moves an existing entry to the front; the returned flag is false if it was already
		// listed.
		boolean estVraimentRecent = true;
		for (int i = 0; i < this.listeRecents.size(); i++) {
			// Removing during the forward loop skips the element that shifts into index i, which
			// matters only if the list holds duplicates.
			if (this.listeRecents.get(i).equals(recent)) {
				this.listeRecents.remove(i);
				estVraimentRecent = false;
			}
		}
		// With a full list of 10, the oldest (last) entry is dropped before inserting at the
		// front, keeping the size at 10.
		if (listeRecents.size() == 10) {
			this.listeRecents.remove(9);
		}
		this.listeRecents.add(0, recent);
		this.save();
		return estVraimentRecent;
	}

	/**
	 * @return Le nombre d'&eacute;l&eacute;ments pr&eacute;sents dans la
	 *         liste des fichiers r&eacute;cents.
	 */
	public int nombreRecents() {
		return this.listeRecents.size();
	}

	/**
	 * @return The most recent entry of the recent files list, or null if the list is
	 *         empty
	 */
	public String getLastProjectOpen() {
		if (!this.listeRecents.isEmpty()) {
			// The list is ordered newest first (addRecent inserts at 0), so this returns the
			// newest entry.
			return this.listeRecents.get(0);
		}

		return null; // No recent file found
	}

	/**
	 * @return Le tableau contenant les &eacute;l&eacute;ments pr&eacute;sents dans la
	 *         liste des fichiers r&eacute;cents.
	 */
	public String[] getRecentsTab() {
		String[] tableauRecents = new String[this.listeRecents.size()];
		for (int i = 0; i < this.listeRecents.size(); i++) {
			tableauRecents[i] = this.listeRecents.get(i);
		}
		return tableauRecents;
	}

	/**
	 * 
	 * @return Le r&eacute;pertoire d'ouverture.
	 */
	public String getRepertoireOuverture() {
		return this.repertoireOuverture;
	}

	/**
	 * Permet de mettre &agrave; jour le r&eacute;pertoire d'ouverture.
	 * 
	 * @param repertoire
	 *            Le nouveau r&eacute;pertoire d'ouverture
	 * @throws Exception
	 *             Si le r&eacute;pertoire est introuvable.
	 */
	public void setRepertoireOuverture(String repertoire) throws Exception {
		// Only existence is checked; a regular file path is accepted too. On failure the value and
		// file stay unchanged.
		if (new File(repertoire).exists()) {
			this.repertoireOuverture = repertoire;
		} else {
			throw new Exception(Resource.getLabel("repertoire_introuvable")
					+ " : " + repertoire);
		}
		this.save();
	}

	/**
	 * 
	 * @return Le r&eacute;pertoire de sauvegarde.
	 */
	public String getRepertoireSauvegarde() {
		return this.repertoireSauvegarde;
	}

	/**
	 * Permet de mettre &agrave; jour le r&eacute;pertoire de sauvegarde.
	 * 
	 * @param repertoire
	 *            Le nouveau r&eacute;pertoire de sauvegarde
	 * @throws Exception
	 *             Si le r&eacute;pertoire est introuvable.
	 */
	public void setRepertoireSauvegarde(String repertoire) throws Exception {
		if (new File(repertoire).exists()) {
			this.repertoireSauvegarde = repertoire;
		} else {
			throw new Exception(Resource.getLabel("repertoire_introuvable")
					+ " : " + repertoire);
		}
		this.save();
	}

	/**
	 * 
	 * @return Le r&eacute;pertoire de travail.
	 */
	public String getRepertoireTravail() {
		return this.repertoireTravail;
	}

	/**
	 * Permet de mettre &agrave; jour le r&eacute;pertoire de travail.
	 * 
	 * @param repertoire
	 *            Le nouveau r&eacute;pertoire de travail
	 * @throws Exception
	 *             Si le r&eacute;pertoire est introuvable.
	 */
	public void setRepertoireTravail(String repertoire) throws Exception {
		if (new File(repertoire).exists()) {
			this.repertoireTravail = repertoire;
		} else {
			throw new Exception(Resource.getLabel("repertoire_introuvable")
					+ " : " + repertoire);
		}
		this.save();
	}

	/**
	 * 
	 * @return La langue.
	 */
	public String getLangue() {
		return this.langue;
	}

	/**
	 * Permet de mettre &agrave; jour la langue des &eacute;crans.
	 * 
	 * @param langue
	 *            La nouvelle langue des &eacute;crans de FoXta
	 */
	public void setLangue(String langue) {
		this.langue = langue;
		this.save();
	}

	/**
	 * 
	 * @return <code>true</code> if the activation should be automatic.
	 */
	public boolean isAutomaticLicense() {
		return automaticLicense;
	}

	/**
	 * Permet de mettre à jour si l'activation logicielle de la licence doit être
	 * automatique ou non.
	 */
	public void setAutomaticLicense(boolean automaticLicense) {
		this.automaticLicense = automaticLicense;
		this.save();
	}
	
	/**
	 * 
	 * @return The default {@link DllLink.LicenseType} for FoXta Engine unlocking.
	 */
	public DllLink.LicenseType getDefaultLicenseType() {
		return defaultLicenseType;
	}

	/**
	 * Permet de mettre à jour le type de dongle par défaut.
	 */
	public void setDefaultLicenseType(DllLink.LicenseType defaultLicenseType) {
		this.defaultLicenseType = defaultLicenseType;
		this.save();
	}

	/**
	 * 
	 * @return La barre de module pr&eacute;sente.
	 */
	public String getBarreModule() {
		return this.barreModule;
	}

	/**
	 * Permet de mettre &agrave; jour la navigation dans le projet.
	 * 
	 * @param barreModule
	 *            La nouvelle navigation dans le projet
	 */
	public void setBarreModule(String barreModule) {
		this.barreModule = barreModule;
		this.save();
	}

	/**
	 * 
	 * @return <code>true</code> si l'assistant doit &ecirc;tre lanc&eacute; &agrave; la
	 *         cr&eacute;ation d'un nouveau projet et
	 *         <code>false</code> sinon.
	 */
	public boolean isAssistantNouveauRequired() {
		return this.assistantNouveau;
	}

	/**
	 * Permet de mettre &agrave; jour le caract&egrave;re syst&eacute;matique de l'assistant
	 * cr&eacute;ation.
	 * 
	 * @param assistantNouveau
	 *            Nouveau caract&egrave;re syst&eacute;matique de l'assistant
	 *            cr&eacute;ation
	 */
	public void setAssistantNouveau(boolean assistantNouveau) {
		this.assistantNouveau = assistantNouveau;
		this.save();
	}

	/**
	 * 
	 * @return <code>true</code> si le dernier projet doit &ecirc;tre charg&eacute; au
	 *         lancement de l'application.
	 */
	public boolean isLastProjectLoadedAtStart() {
		return this.chargerDernier;
	}

	/**
	 * Permet de mettre &agrave; jour le caract&egrave;re syst&eacute;matique de l'ouverture du
	 * dernier projet.
	 * 
	 * @param chargerDernier
	 *            Nouveau caract&egrave;re syst&eacute;matique de l'ouverture
	 *            du dernier projet
	 */
	public void setLastProjectLoadedAtStart(boolean chargerDernier) {
		this.chargerDernier = chargerDernier;
		this.save();
	}

	/**
	 * 
	 * @return La valeur enregistr&eacute;e.
	 */
	public boolean isSauverAvantCalcul() {
		return this.sauverAvantCalcul;
	}

	/**
	 * @param sauverAvantCalcul
	 *            La nouvelle valeur &agrave; enregistrer.
	 */
	public void setSauverAvantCalcul(boolean sauverAvantCalcul) {
		this.sauverAvantCalcul = sauverAvantCalcul;
		this.save();
	}

	/**
	 * 
	 * @return La valeur enregistr&eacute;e.
	 */
	public boolean isQuestionAvantCalcul() {
		return this.questionAvantCalcul;
	}

	/**
	 * @param questionPosee
	 *            La nouvelle valeur &agrave; enregistrer.
	 */
	public void setPoserQuestionAvantCalcul(boolean questionPosee) {
		this.questionAvantCalcul = questionPosee;
		this.save();
	}

	/**
	 * @return The user email address stored under FoXta.
	 */
	public String getUserEmailAddress() {
		return userEmailAddress;
	}

	/**
	 * Saves the user email address.
	 */
	public void setUserEmailAddress(String userEmailAddress) {
		this.userEmailAddress = userEmailAddress;
		this.save();
	}

	/**
	 * Permet de sauvegarder les param&egrave;tres utilisateur.
	 */
	private void save() {
		try {
			SmartElement foxtaElement = new DefaultSmartElement("foxta");
			SmartElement fichiersElement = new DefaultSmartElement("fichiers");
			// Numbering starts at recent1 to match the constructor's read loop, which stops at the
			// first gap.
			for (int i = 0; i < this.listeRecents.size(); i++) {
				SmartElement recentElement = new DefaultSmartElement(RECENT
						+ (i + 1));
				recentElement.setAttribute2(VALEUR, this.listeRecents.get(i));
				fichiersElement.addContent2(recentElement);
			}
			SmartElement chargerDernierElement = new DefaultSmartElement(
					CHARGER_DERNIER_PROJET);
			// Written as OUI or NON, as read by the constructor.
			chargerDernierElement.setAttribute2(VALEUR,
					this.chargerDernier ? OUI : NON);
			fichiersElement.addContent2(chargerDernierElement);
			SmartElement repertoireElement = new DefaultSmartElement(
					REP_OUVERTURE);
			repertoireElement.setAttribute2(VALEUR, this.repertoireOuverture);
			fichiersElement.addContent2(repertoireElement);
			repertoireElement = new DefaultSmartElement(REP_SAUVEGARDE);
			repertoireElement.setAttribute2(VALEUR, this.repertoireSauvegarde);
			fichiersElement.addContent2(repertoireElement);
			repertoireElement = new DefaultSmartElement(REP_TRAVAIL);
			repertoireElement.setAttribute2(VALEUR, this.repertoireTravail);
			fichiersElement.addContent2(repertoireElement);
			foxtaElement.addContent2(fichiersElement);
			SmartElement affichageElement = new DefaultSmartElement("affichage");
			SmartElement languageElement = new DefaultSmartElement(LANGUE);
			languageElement.setAttribute2(VALEUR, this.langue);
			affichageElement.addContent2(languageElement);
			SmartElement barreElement = new DefaultSmartElement(BARRE_MODULE);
			barreElement.setAttribute2(VALEUR, this.barreModule);
			affichageElement.addContent2(barreElement);
			SmartElement assistantElement = new DefaultSmartElement(
					ASSISTANT_NOUVEAU);
			assistantElement
					.setAttribute2(VALEUR, this.assistantNouveau ? OUI : NON);
			affichageElement.addContent2(assistantElement);
			SmartElement questionAvantCalculElement = new DefaultSmartElement(
					QUESTION_AVANT_CALCUL);
			questionAvantCalculElement.setAttribute2(VALEUR,
					this.questionAvantCalcul ? OUI : NON);
			affichageElement.addContent2(questionAvantCalculElement);
			SmartElement sauverAvantCalculElement = new DefaultSmartElement(
					SAUVER_AVANT_CALCUL);
			sauverAvantCalculElement.setAttribute2(VALEUR,
					this.sauverAvantCalcul ? OUI : NON);
			affichageElement.addContent2(sauverAvantCalculElement);
			SmartElement userEmailAddressElement = new DefaultSmartElement("userEmailAddress");
			userEmailAddressElement.setAttribute2(VALEUR,
					this.userEmailAddress);
			affichageElement.addContent2(userEmailAddressElement);
			foxtaElement.addContent2(affichageElement);
			foxtaElement
					.setAttribute2("automaticLicense", Boolean.valueOf(automaticLicense));
			foxtaElement
					.setAttribute2("defaultLicenseType", defaultLicenseType);
			// Format has four-space indentation; the output stream is handed to the outputter
			// directly.
			new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(
					Root.plant(foxtaElement),
					new FileOutputStream(FOXTA_XML));
		} catch (Throwable e) {
			Common.getLogger().warn(e.toString());
		}
	}
	
	/**
	 * @return The path to the current engines directory.
	 */
	public static String getEnginesDirectory() {
		// Uses the JVM working directory, the same base against which Foxta.xml is resolved.
		return System.getProperty("user.dir");
	}

}
