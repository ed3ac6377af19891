/*
 * Keeps user preferences and the recent-project list in Foxta.xml, and reads network settings from
 * net_foxta.conf; both paths resolve against the working directory. The constructor calls load and
 * then loadNet. Every setter, and addRecent, calls save, which rewrites the whole preferences file
 * from the current fields. save writes the same layout that load reads back: a fichiers section
 * holding recent1..recentN, the load-last flag and the opening folder, and an affichage section
 * holding the display and calculation settings. Network values are only read, and product lists
 * are kept as comma-separated strings that are split on each getter call.
 */
package evrilio.foxta.business;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.jdom.JDOMException;
import org.jdom.input.SAXBuilder;
import org.jdom.output.Format;
import org.jdom.output.XMLOutputter;

import evrilio.common.Common;
import evrilio.common.List2;
import evrilio.common.Resource;
import evrilio.common.SmartList;
import evrilio.common.xml.DefaultSmartElement;
import evrilio.common.xml.Root;
import evrilio.common.xml.SmartElement;
import evrilio.common.xml.XMLExportablePrototype;
import evrilio.common.xml.XMLUtils;

public class Manager {
	/**
	 * Element and attribute names of the preferences file; load and save must use the same names,
	 * or saved values are lost on the next start.
	 */
	private static final String REP_OUVERTURE  = "repertoireOuverture";
	private static final String VALEUR = "valeur";
	private static final String LANGUE = "langue";
	private static final String TYPE_CLE = "typeCle";
	private static final String BARRE_MODULE = "barreModule";
	private static final String CHARGER_DERNIER_PROJET = "chargerDernier";
	private static final String RECENT = "recent";
    private static final String QUESTION_AVANT_CALCUL = "questionAvantCalcul";
    private static final String SAUVER_AVANT_CALCUL = "sauverAvantCalcul";

    /**
     * Booleans are stored as these strings; load treats any value other than OUI as false.
     */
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
	
	private static final String FOXTA_XML = "Foxta.xml";
	
	/**
	 * Project paths, most recent first, with at most ten entries.
	 */
	private final List2<String> listeRecents = new SmartList<>();
	/**
	 * Defaults stay in effect when Foxta.xml is missing or cannot be parsed, because load then
	 * assigns nothing.
	 */
	private String repertoireOuverture = "";
	private String langue = "FR";
	private String barreModule = "REDUIT";
	private boolean chargerDernier = false;
    private boolean questionAvantCalcul = false;
    private boolean sauverAvantCalcul = true;
    private String userEmailAddress = "";
    private long lastValidKeyId = 0;
    private int lastValidProductId = 0;
    
    /**
     * Filled by loadNet from attributes of the network config root element; they stay empty
     * strings when that file is missing.
     */
    private String websiteURL = "";
    private String evaluationFormURL = "";
    private String quoteFormURL = "";
    private String java64WarningURL = "";
    private String adminControlCenterURL = "";
    private String supportScriptURL = "";
    private String supportMailtoURI = "";
    private String softwareMailtoURI = "";
    private String frenchFAQURL = "";
    private String englishFAQURL = "";
    
    /**
     * Comma-separated integer lists, parsed by splitProducts on each read.
     */
    private String completeMonopostProducts = "";
    private String ltMonopostProducts = "";
    private String pilesMonopostProducts = "";
    private String completeNetworkProducts = "";
    private String ltNetworkProducts = "";
    private String pilesNetworkProducts = "";
    private String evaluationProducts = "";
    
	/**
	 * Relative path, resolved against the working directory that getKernelDirectory returns.
	 */
	private static final File NET_CONFIG_FILE = new File("net_foxta.conf");
	
	/**
	 * Precondition: when net_foxta.conf is missing, loadNet waits on SwingUtilities.invokeAndWait
	 * for an error dialog, and invokeAndWait throws when called on the event dispatch thread, so
	 * construct a Manager off that thread.
	 */
	public Manager() {
		load(); 
		loadNet();
		Common.getLogger().info("FoXta properties loaded from XML");
    }
	/**
	 * Moves the path to the front, or inserts it there, then saves, and returns false when the
	 * path was already listed. For example, [a,b,c] with addRecent(b) becomes [b,a,c] and returns
	 * false. With ten entries and a new path, the tenth entry is dropped first so the list stays
	 * at ten. Matches are removed before the size check, so re-adding a listed path drops no other
	 * entry.
	 */
	public boolean addRecent(String recent){
		boolean estVraimentRecent = true;
		for (int i=0; i< listeRecents.size();i++){
			if (listeRecents.get(i).equals(recent)){
				listeRecents.remove(i);
				estVraimentRecent = false;
			}
		}
		if (listeRecents.size()==10){
			listeRecents.remove(9);
		}
		listeRecents.add(0, recent);
		save();
		return estVraimentRecent;
	}
	
	public int nombreRecents(){
		return listeRecents.size();
	}
	
	/**
	 * Null when no project has been recorded yet.
	 */
	public String getLastProjectOpen(){
		if (!listeRecents.isEmpty()){
			return listeRecents.get(0);
		}
		else return null;
	}
	
	public String[] getRecentsTab(){
		String[] tab = new String[listeRecents.size()];
		for (int i=0;i<listeRecents.size();i++){
			tab[i]=listeRecents.get(i);
		}
		return tab;
	}
	
	public String getRepertoireOuverture() {
		return repertoireOuverture;
	}
	
	/**
	 * Accepts and saves only an existing path; otherwise it throws a localized message naming the
	 * path and keeps the old value.
	 */
	public void setRepertoireOuverture(String repertoire) throws Exception {
		if (new File(repertoire).exists()) {
			repertoireOuverture = repertoire;
			save();
		} else {
			throw new Exception(Resource.getLabel("repertoire_introuvable") + " : " + repertoire);
		}
	}
	public String getLangue() {
		return langue;
	}
	public void setLangue(String langue) {
		this.langue = langue;
		save();
	}
	public String getBarreModule() {
		return barreModule;
	}
	public void setBarreModule(String barreModule) {
		this.barreModule = barreModule;
		save();
	}
	public boolean isLastProjectLoadedAtStart() {
		return chargerDernier;
	}
	public void setLastProjectLoadedAtStart(boolean chargerDernier) {
		this.chargerDernier = chargerDernier;
		save();
	}
	public boolean isSauverAvantCalcul() {
		return sauverAvantCalcul;
	}
	public void setSauverAvantCalcul(boolean sauverAvantCalcul) {
		this.sauverAvantCalcul = sauverAvantCalcul;
		save();
	}
	public boolean isQuestionAvantCalcul() {
		return questionAvantCalcul;
	}
	public void setQuestionAvantCalcul(boolean questionPosee) {
		this.questionAvantCalcul = questionPosee;
		save();
	}
	
	public String getUserEmailAddress() {
		return this.userEmailAddress;
	}
	
	public void setUserEmailAddress(String userEmailAddress) {
		this.userEmailAddress = userEmailAddress;
		save();
	}
	
	public long getLastValidKeyId() {
		return this.lastValidKeyId;
	}
	
	public void setLastValidKeyId(long lastValidKeyId) {
		this.lastValidKeyId = lastValidKeyId;
		save();
	}

	public int getLastValidProductId() {
		return this.lastValidProductId;
	}
	
	public void setLastValidProductId(int lastValidProductId) {
		this.lastValidProductId = lastValidProductId;
		save();
	}
	
	public String getWebsiteURL() {
		return this.websiteURL;
	}
	
	public String getEvaluationFormURL() {
		return this.evaluationFormURL;
	}
	
	public String getQuoteFormURL() {
		return this.quoteFormURL;
	}
	
	public String getJava64WarningURL() {
		return this.java64WarningURL;
	}

	public String getAdminControlCenterURL() {
		return this.adminControlCenterURL;
	}

	public String getSupportScriptURL() {
		return this.supportScriptURL;
	}

	public String getSupportMailtoURI() {
		return this.supportMailtoURI;
	}

	public String getSoftwareMailtoURI() {
		return this.softwareMailtoURI;
	}

	public String getFrenchFAQURL() {
		return this.frenchFAQURL;
	}
	
	public String getEnglishFAQURL() {
		return this.englishFAQURL;
	}
	
	public int[] getCompleteMonopostProducts() {
		return splitProducts(this.completeMonopostProducts);
	}

	public int[] getLtMonopostProducts() {
		return splitProducts(this.ltMonopostProducts);
	}

	public int[] getPilesMonopostProducts() {
		return splitProducts(this.pilesMonopostProducts);
	}

	public int[] getCompleteNetworkProducts() {
		return splitProducts(this.completeNetworkProducts);
	}

	public int[] getLtNetworkProducts() {
		return splitProducts(this.ltNetworkProducts);
	}

	public int[] getPilesNetworkProducts() {
		return splitProducts(this.pilesNetworkProducts);
	}
	
	public int[] getEvaluationProducts() {
		return splitProducts(this.evaluationProducts);
	}
	
	/**
	 * Splits on commas and parses each piece; pieces that are not integers stay 0. For example,
	 * "3,x,5" gives {3,0,5}, and an empty string gives the single element {0} because split
	 * returns one empty piece.
	 */
	private static int[] splitProducts(String products) {
		String [] strings = products.split(",");
		
		int[] array = new int[strings.length];
		
		for (int i = 0; i < array.length; i++) {
			try {
				array[i] = Integer.parseInt(strings[i]);
			} catch (NumberFormatException nfe) {
				// unparsable entries stay at 0
			}
		}
	
		return array;
	}
	
	/**
	 * Reads preferences from Foxta.xml; a missing or malformed file is only logged, and the field
	 * defaults are left in place.
	 */
	private void load() {
		try (FileInputStream fileInputStream = new FileInputStream(new File(FOXTA_XML))) {
			SmartElement element =  XMLUtils.convertXMLTree(new SAXBuilder().build(fileInputStream).getRootElement());
		
			// Reads recent1, recent2 and so on in order and stops at the first missing number, so
			// the list keeps the front-to-back order that save wrote.
			for (int i=1;element.getChild2("fichiers").childExists2(Manager.RECENT+ i);i++){
				listeRecents.add(element.getChild2("fichiers").getChild2(Manager.RECENT+ i).getAttributeValue2(VALEUR));
			}

			chargerDernier = OUI.equals(element.getChild2("fichiers").getChild2(CHARGER_DERNIER_PROJET).getAttributeValue2(VALEUR));
			repertoireOuverture = element.getChild2("fichiers").getChild2(REP_OUVERTURE).getAttributeValue2(VALEUR);
			langue = element.getChild2("affichage").getChild2(LANGUE).getAttributeValue2(VALEUR);
			barreModule = element.getChild2("affichage").getChild2(BARRE_MODULE).getAttributeValue2(VALEUR);

			questionAvantCalcul = OUI.equals(element.getChild2("affichage").getChild2(QUESTION_AVANT_CALCUL).getAttributeValue2(VALEUR));
			sauverAvantCalcul = OUI.equals(element.getChild2("affichage").getChild2(SAUVER_AVANT_CALCUL).getAttributeValue2(VALEUR));
			
			// These three entries may be absent from the file; each one then falls back to its
			// empty or zero default.
			if (element.getChild2("affichage").childExists2("userEmailAddress")) {
				this.userEmailAddress = element.getChild2("affichage").getChild2("userEmailAddress").getAttributeValue2(VALEUR);
			} else {
				this.userEmailAddress = "";
			}
			
			if (element.getChild2("affichage").childExists2("lastValidKeyId")) {
				this.lastValidKeyId = element.getChild2("affichage").getChild2("lastValidKeyId").getAttributeValue2(XMLExportablePrototype.LONG, VALEUR);
			} else {
				this.lastValidKeyId = 0L;
			}

			if (element.getChild2("affichage").childExists2("lastValidProductId")) {
				this.lastValidProductId = element.getChild2("affichage").getChild2("lastValidProductId").getAttributeValue2(XMLExportablePrototype.INTEGER, VALEUR);
			} else {
				this.lastValidProductId = 0;
			}
		} catch (IOException | JDOMException exception) {
			Common.getLogger().error(exception);
		}
	}
	
	/**
	 * Reads network settings from net_foxta.conf. When the file is missing, an error dialog is
	 * shown and the method waits for it to close, then returns with every network field still
	 * empty.
	 */
	private void loadNet() {
		try {
			if (!NET_CONFIG_FILE.exists()) {
				SwingUtilities.invokeAndWait(() -> JOptionPane.showMessageDialog(null, Resource.getLabel("fichier_configuration_reseau_absent"), Resource.getLabel("erreur"), JOptionPane.ERROR_MESSAGE));
				
				return;
			}
		} catch (InterruptedException | InvocationTargetException ignored) {}

		try (FileInputStream fileInputStream = new FileInputStream(NET_CONFIG_FILE)) {
			// Every network value is an attribute of the root element.
			SmartElement configElement =  XMLUtils.convertXMLTree(new SAXBuilder().build(fileInputStream).getRootElement());

			this.websiteURL = configElement.getAttributeValue2("websiteURL");
			this.evaluationFormURL = configElement.getAttributeValue2("evaluationFormURL");
			this.quoteFormURL = configElement.getAttributeValue2("quoteFormURL");
			this.java64WarningURL = configElement.getAttributeValue2("java64WarningURL");

			this.adminControlCenterURL = configElement.getAttributeValue2("adminControlCenterURL");

			this.supportScriptURL = configElement.getAttributeValue2("supportScriptURL");
			this.supportMailtoURI = configElement.getAttributeValue2("supportMailtoURI");
			this.softwareMailtoURI = configElement.getAttributeValue2("softwareMailtoURI");

			this.frenchFAQURL = configElement.getAttributeValue2("frenchFAQURL");
			this.englishFAQURL = configElement.getAttributeValue2("englishFAQURL");

			this.completeMonopostProducts = configElement.getAttributeValue2("completeMonopostProducts");
			this.ltMonopostProducts = configElement.getAttributeValue2("ltMonopostProducts");
			this.pilesMonopostProducts = configElement.getAttributeValue2("pilesMonopostProducts");
			this.completeNetworkProducts = configElement.getAttributeValue2("completeNetworkProducts");
			this.ltNetworkProducts = configElement.getAttributeValue2("ltNetworkProducts");
			this.pilesNetworkProducts = configElement.getAttributeValue2("pilesNetworkProducts");
			this.evaluationProducts = configElement.getAttributeValue2("evaluationProducts");
		} catch (IOException | JDOMException exception) {
			Common.getLogger().error(exception);
		}
	}
	
	/**
	 * Rebuilds the whole document from the fields and overwrites Foxta.xml, so every setter
	 * persists all settings, not only the one it changed.
	 */
	private void save() {
		try {
			SmartElement foxtaElement = new DefaultSmartElement("foxta");
			final SmartElement fichiersElement = new DefaultSmartElement("fichiers");
		
			// Recent entries are numbered from 1 to match the load loop, which starts at recent1.
			for (int i=0; i< listeRecents.size();i++){
				final SmartElement element = new DefaultSmartElement(RECENT+(i+1));
				element.setAttribute2(VALEUR, listeRecents.get(i));
				fichiersElement.addContent2(element);
			}
		
			SmartElement element = new DefaultSmartElement(CHARGER_DERNIER_PROJET);
			element.setAttribute2(VALEUR, chargerDernier?OUI:NON);
			fichiersElement.addContent2(element);
			
			element= new DefaultSmartElement(REP_OUVERTURE);
			element.setAttribute2(VALEUR, repertoireOuverture);
			fichiersElement.addContent2(element);
			
			foxtaElement.addContent2(fichiersElement);

			final SmartElement affichageElement = new DefaultSmartElement("affichage");
			element = new DefaultSmartElement(LANGUE);
			element.setAttribute2(VALEUR, langue);
			affichageElement.addContent2(element);
			element = new DefaultSmartElement(BARRE_MODULE);
			element.setAttribute2(VALEUR, barreModule);
			affichageElement.addContent2(element);

            element = new DefaultSmartElement(QUESTION_AVANT_CALCUL);
            element.setAttribute2(VALEUR, questionAvantCalcul?OUI:NON);
            affichageElement.addContent2(element);
            element = new DefaultSmartElement(SAUVER_AVANT_CALCUL);
            element.setAttribute2(VALEUR, sauverAvantCalcul?OUI:NON);
            affichageElement.addContent2(element);
            
			element = new DefaultSmartElement("userEmailAddress");
			element.setAttribute2(VALEUR, this.userEmailAddress);
			affichageElement.addContent2(element);
            
			element = new DefaultSmartElement("lastValidKeyId");
			// Written as a number; load reads it back with the LONG type, and lastValidProductId
			// with INTEGER.
			element.setAttribute2(VALEUR, this.lastValidKeyId);
			affichageElement.addContent2(element);
            
			element = new DefaultSmartElement("lastValidProductId");
			element.setAttribute2(VALEUR, this.lastValidProductId);
			affichageElement.addContent2(element);
			
			foxtaElement.addContent2(affichageElement);
			
			try (FileOutputStream fileOutputStream = new FileOutputStream(new File(FOXTA_XML))) {
				// The result of Root.plant is written pretty-printed with four-space indentation.
				new XMLOutputter(Format.getPrettyFormat().setIndent("    ")).output(Root.plant(foxtaElement), fileOutputStream);
			}
		} catch (Throwable throwable) {
			// Any failure, including an Error, is only logged as a warning: setter callers never
			// see it, and the changed in-memory value stays even if the file was not written.
			Common.getLogger().warn(throwable.toString());
		}
	}
	
	/**
	 * The JVM working directory, against which the relative paths Foxta.xml and net_foxta.conf
	 * resolve.
	 */
	public static String getKernelDirectory() {
		return System.getProperty("user.dir");
	}
}
