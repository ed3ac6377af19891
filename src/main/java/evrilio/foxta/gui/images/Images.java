/*
 * Gathers the application's image resources as static Images constants. Each one is built from a
 * bare file name, which the private constructor turns into a classpath URL through getURL and
 * hands to the inherited Image constructor. All lookups run once, eagerly, while the class
 * initializes and read the shared PATH prefix, so a missing file is logged and yields a null URL
 * at that moment. Callers then take pictures through the inherited getIcon overloads: one at a
 * time, in batches through getIconsArray, or as JavaFX images through the two getFXImage
 * overloads. Those overloads redraw the scaled AWT image into a premultiplied-alpha buffer before
 * converting it.
 */
package evrilio.foxta.gui.images;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.net.URL;

import javafx.embed.swing.SwingFXUtils;

import javax.swing.ImageIcon;

import evrilio.common.Common;
import evrilio.common.Image;
import evrilio.common.Resource;

/**
 * Classe regroupant l'ensemble des images utilisées dans l'application
 */
public class Images extends Image {
    /**
     * A 32 by 32 image of type 3, which is BufferedImage.TYPE_INT_ARGB_PRE, the same premultiplied
     * ARGB layout that getFXImage draws into. A new BufferedImage starts with every pixel at zero,
     * and in this layout that is fully transparent. It is created before PATH, which does no harm
     * because it does not read PATH.
     */
    public static final BufferedImage NULL_IMAGE = new BufferedImage(32, 32, 3);

    /**
     * This must stay above the image constants. Static fields run in textual order, so each
     * constructor below reads PATH through getURL. If PATH were declared later it would still be
     * null there, every lookup would become "null" + file name, and every resource would be
     * reported missing. Example: package "evrilio.foxta.gui.images" gives
     * "evrilio/foxta/gui/images/". There is no leading slash because ClassLoader.getResource
     * takes names relative to the classpath root.
     */
    private static final String PATH = Images.class.getPackage().getName().replaceAll("\\.", "/") + "/";

    /**
     * Every constant from here on calls getURL during class initialization. The first access to
     * any static member of Images therefore resolves every file in this list at once, in
     * declaration order, and any missing file logs its warning at that point rather than when its
     * picture is first shown.
     */
    public static final Images MENU_FICHIER = new Images("menu_fichier.png");
    public static final Images MENU_MODULES = new Images("menu_modules.png");
    public static final Images MENU_OPTIONS = new Images("menu_options.png");
    public static final Images MENU_AIDE = new Images("menu_aide.png");
    public static final Images BETA_MAIL = new Images("beta_mail.png");

    /**
     * Constants are plain references and there is no lookup by name at run time. The constructor
     * and getURL are private and no public method accepts a file name, so a new picture needs a
     * new constant in this class.
     */
    public static final Images NOUVEAU = new Images("fichier_nouveau.png");
    public static final Images OUVRIR = new Images("fichier_ouvrir.png");
    public static final Images SAUVER = new Images("fichier_sauver.png");
    public static final Images SAUVER_SOUS = new Images("fichier_sauver_sous.png");
    public static final Images IMPRIMER = new Images("fichier_imprimer.png");

    /**
     * These three have no access modifier, so only classes in the package evrilio.foxta.gui.images
     * can read them. Code in other packages cannot refer to them unless the access is widened.
     */
    static final Images COPIER = new Images("edition_copier.gif");
    static final Images COUPER = new Images("edition_couper.gif");
    static final Images COLLER = new Images("edition_coller.gif");

    public static final Images PRECEDENT = new Images("precedent.png");
    public static final Images SUIVANT = new Images("suivant.png");
    public static final Images FLECHE_HAUT = new Images("flechehaut.png");
    public static final Images FLECHE_BAS = new Images("flechebas.png");

    public static final Images CLE_MONO = new Images("cle_mono.png");
    public static final Images CLE_RESEAU = new Images("cle_reseau.png");
    public static final Images CLE_EVAL = new Images("cle_eval.png");
    public static final Images CLE_DEMO = new Images("cle_demo.png");

    public static final Images CLE_MONO_SELEC = new Images("cle_mono_selec.gif");
    public static final Images CLE_RESEAU_SELEC = new Images("cle_reseau_selec.gif");
    public static final Images CLE_EVAL_SELEC = new Images("cle_eval_selec.gif");
    public static final Images CLE_DEMO_SELEC = new Images("cle_demo_selec.gif");

    public static final Images FONDPROF = new Images("fondprof.png");
    public static final Images FONDSUP = new Images("fondsup.png");
    public static final Images GROUPIE = new Images("groupie.png");
    public static final Images PIECOEF = new Images("piecoef.png");
    public static final Images TASNEG = new Images("tasneg.png");
    public static final Images SEMIPROF = new Images("semiprof.png");
    public static final Images TASPLAQ = new Images("tasplaq.png");
    public static final Images TASPIE = new Images("taspie.png");
    public static final Images TASSELDO = new Images("tasseldo.png");

    public static final Images FOXTA = new Images("00_foxta_evrilio.png");
    public static final Images EVRILIO = new Images("logo_evrilio_q.png");
    public static final Images ABOUT = new Images("foxta_about.png");
    public static final Images SPLASH = new Images("foxta_splash.bmp");
    public static final Images SPLASH_PNG = new Images("foxta_splash.png");

    public static final Images DRAPEAU_FR = new Images("drapeau_fr.png");
    public static final Images DRAPEAU_FR_SELEC = new Images("drapeau_fr_selec.png");
    public static final Images DRAPEAU_UK = new Images("drapeau_uk.png");
    public static final Images DRAPEAU_UK_SELEC = new Images("drapeau_uk_selec.png");

    public static final Images LICENSE_WARNING_ICON = new Images("license_warning_icon.png");
    public static final Images LICENSE = new Images("license.png");

    public static final Images AJOUTER = new Images("ajouter.png");
    public static final Images EDITER = new Images("editer.png");
    public static final Images DUPLIQUER = new Images("dupliquer.png");
    public static final Images DUPLIQUER2 = new Images("dupliquer2.png");
    public static final Images IMPORTER = new Images("importer.png");
    public static final Images SUPPRIMER = new Images("supprimer2.png");
    public static final Images TOUT_SUPPRIMER = new Images("tout_supprimer.png");
    public static final Images VERS_EXCEL = new Images("vers_excel.png");
    public static final Images VERS_IMAGE = new Images("vers_image.png");

    public static final Images SOLLICITATIONS_LATERALES = new Images("sollicitationslaterales.png");
    public static final Images PIEU_FLAMBEMENT = new Images("pieuflambement.png");
    /**
     * DONNEES_PRESSIO_ELASTIQUE here and FLAMBEMENT_ELASTIQUE below both load courbeelastique.png
     * but are two separate objects. Comparing them with == gives false, so code that tells images
     * apart by reference treats them as different even though they show the same file.
     */
    public static final Images DONNEES_PRESSIO_ELASTIQUE = new Images("courbeelastique.png");
    public static final Images DONNEES_PRESSIO_ELASTOPLASTIQUE = new Images("courbeelastoplastique.png");
    public static final Images SAISIE_MANUELLE_2_PALIERS = new Images("courbemanuelle2paliers.png");
    public static final Images SAISIE_MANUELLE_3_PALIERS = new Images("courbemanuelle3paliers.png");

    public static final Images FLAMBEMENT_ELASTIQUE = new Images("courbeelastique.png");
    public static final Images FLAMBEMENT_MANUEL = new Images("courbemanuellenpaliers.png");

    public static final Images SOLLICITATIONS_PERMANENTES = new Images("sollicitationpermanente.png");
    public static final Images SOLLICITATIONS_COURTE_DUREE = new Images("sollicitationcourteduree.png");
    public static final Images SOLLICITATIONS_PERMANENTES_EN_TETE = new Images("sollicitationpermanenteentete.png");
    public static final Images SOLLICITATIONS_POUSSEES_LATERALES = new Images("sollicitationdusoldominante.png");
    public static final Images SOLLICITATIONS_COURTE_DUREE_EN_TETE = new Images("sollicitationbreveentete.png");
    public static final Images SOLLICITATIONS_BREVES_ACCIDENTELLES = new Images("sollicitationbreveaccidentelleentete.png");

    public static final Images PIEU_ET_MAILLE = new Images("taspie_mode_2.png");
    public static final Images PIEU_ET_MAILLE_FINIE = new Images("taspie_mode_3.png");
    public static final Images PIEU_ISOLE = new Images("taspie_mode_1.png");

    public static final Images RETOUR = new Images("fleche_back.png");
    public static final Images BRUTS = new Images("texte.png");
    /**
     * EXPORT reads vers_excel.png, the same file as VERS_EXCEL, yet it is its own instance with
     * its own getURL call. The file is looked up twice during initialization, and if it is absent
     * two warnings are logged.
     */
    public static final Images EXPORT = new Images("vers_excel.png");
    public static final Images COURBES = new Images("courbes.png");
    public static final Images COURBES_V = new Images("courbes_v.png");
    public static final Images COURBE_CHARGEMENT = new Images("courbe_chargement.png");
    public static final Images COURBES_COMPLEMENTAIRES = new Images("courbes_complementaires.png");
    public static final Images COURBES_COMPLEMENTAIRES_V = new Images("courbes_complementaires_v.png");
    public static final Images COURBES_DATE = new Images("courbes_date.png");
    public static final Images FLAMBEMENT = new Images("flambement.png");
    public static final Images FLAMMES = new Images("flamme.png");

    public static final Images NUAGES2D = new Images("nuages_2d.png");
    public static final Images GRAPH3D = new Images("graph3d.png");

    public static final Images ASSISTANT_DESHOMOGENEISATION = new Images("assistant_deshomogeneisation.png");
    public static final Images ASSISTANT_MOMENT_DALLAGE = new Images("assistant_dallage.png");
    public static final Images ASSISTANT_MATELAS = new Images("assistant_matelas.png");
    public static final Images ASSISTANT_MATELAS_1 = new Images("assistant_matelas_1.png");
    public static final Images ASSISTANT_MATELAS_2 = new Images("assistant_matelas_2.png");
    public static final Images ASSISTANT_MATELAS_3 = new Images("assistant_matelas_3.png");
    public static final Images ASSISTANT_MATELAS_4 = new Images("assistant_matelas_4.png");
    public static final Images ASSISTANT_MATELAS_5 = new Images("assistant_matelas_5.png");
    public static final Images ASSISTANT_MATELAS_6 = new Images("assistant_matelas_6.png");
    public static final Images ASSISTANT_MATELAS_7 = new Images("assistant_matelas_7.png");
    public static final Images ASSISTANT_MAILLAGE = new Images("assistant_maillage.png");
    public static final Images ASSISTANT_POLYGONE = new Images("assistant_polygone.png");
    public static final Images ASSISTANT_SECTION_MIXTE = new Images("assistant_section_mixte.png");
    public static final Images ASSISTANT_GZ = new Images("assistant_gz.png");
    public static final Images ASSISTANT_ALPHA = new Images("assistant_alpha.png");
    public static final Images ASSISTANT_GROUPIE = new Images("assistant_groupie.png");
    public static final Images ASSISTANT_QS = new Images("assistant_qs.png");
    public static final Images ASSISTANT_QMIN_QMAX = new Images("assistant_qmin_qmax.png");
    public static final Images ASSISTANT_KP = new Images("assistant_kp.png");
    public static final Images ASSISTANT_GAMMA = new Images("assistant_gamma.png");
    public static final Images ASSISTANT_CHARGES = new Images("assistant_charges.png");
    public static final Images ASSISTANT_POINTS = new Images("assistant_points.png");
    public static final Images ASSISTANT_CHARGES_MODIFIER = new Images("assistant_charges_modifier.png");
    public static final Images ASSISTANT_POINTS_MODIFIER = new Images("assistant_points_modifier.png");
    public static final Images ASSISTANT_CHARGES_PONCTUELLES = new Images("assistant_charges_ponctuelles.png");
    public static final Images ASSISTANT_CHARGES_PONCTUELLES_MODIFIER = new Images("assistant_charges_ponctuelles_modifier.png");
    public static final Images ASSISTANT_PLAQUES = new Images("assistant_plaques.png");
    public static final Images ASSISTANT_PLAQUES_MODIFIER = new Images("assistant_plaques_modifier.png");
    public static final Images ASSISTANT_DESACTIVATIONS = new Images("assistant_desactivations.png");
    public static final Images ASSISTANT_DESACTIVATIONS_MODIFIER = new Images("assistant_desactivations_modifier.png");
    public static final Images ASSISTANT_CHARGES_REPARTIES = new Images("assistant_charges_reparties.png");
    public static final Images ASSISTANT_CHARGES_REPARTIES_MODIFIER = new Images("assistant_charges_reparties_modifier.png");
    public static final Images ASSISTANT_EI_GS = new Images("assistant_ei_gs.png");
    public static final Images ASSISTANT_EI_ES = new Images("assistant_ei_es.png");
    public static final Images ASSISTANT = new Images("assistant.png");
    public static final Images ASSISTANT_CPT = new Images("assistant_cpt.png");
    public static final Images ASSISTANT_PMT = new Images("assistant_pmt.png");
    public static final Images ASSISTANT_GV = new Images("assistant_gv.png");

    public static final Images HELP_SECTION_RECTANGULAIRE = new Images("help_section_rectangulaire.png");
    public static final Images HELP_SECTION_CIRCULAIRE = new Images("help_section_circulaire.png");
    public static final Images HELP_SECTION_ANNULAIRE = new Images("help_section_annulaire.png");

    public static final Images EFFET_GROUPE_ICON = new Images("effet_groupe_icon.png");
    public static final Images PROXIMITE_TN = new Images("proximite_tn.png");
    public static final Images DEFINITION_FACTEUR_DEGRADATION = new Images("definition_facteur_degradation.png");
    public static final Images DEFINITION_FACTEUR_DEGRADATION_EN = new Images("definition_facteur_degradation_en.png");
    public static final Images APPLICATION_FACTEUR_DEGRADATION = new Images("application_facteur_degradation.png");

    /**
     * CROIX_ROUGE loads croix.png while CROSS loads croix-rouge.png. The file string, not the
     * constant name, decides which picture appears, so check the string before reusing a constant
     * for its name.
     */
    public static final Images CROIX_ROUGE = new Images("croix.png");
    public static final Images TICK_VERT = new Images("tick.png");
    public static final Images CROSS = new Images("croix-rouge.png");
    public static final Images CROIX_SIMPLE = new Images("croix_simple.png");
    public static final Images CROIX_SIMPLE_TRANSPARENTE = new Images("croix_simple_transparente.png");

    public static final Images PLUS_SIMPLE = new Images("plus_simple.png");
    public static final Images OEIL = new Images("oeil.png");
    public static final Images POINT_INTERROGATION = new Images("point_interrogation.png");

    public static final Images AIDE_FONDSUP_CHARGE = new Images("aide_fondsup_charges_2.png");
    public static final Images AIDE_FONDSUP_ACCELERATION = new Images("aide_fondsup_acceleration.png");
    public static final Images MODEL_FACTEUR_SEISME = new Images("aide_fondsup_facteur_modele_seisme.png");
    public static final Images AIDE_FONDSUP_RESULTATS_RAIDEURS = new Images("aide_fondsup_resultat_raideur.png");
    public static final Images AIDE_FONDSUP_RESULTATS_SEISME = new Images("aide_fondsup_resultat_sismique.png");
    public static final Images AIDE_GZ_EC8 = new Images("aide_gz_ec8.png");
    public static final Images ZOOM_PLUS = new Images("zoom_plus.png");
    public static final Images ZOOM_MOINS = new Images("zoom_moins.png");
    public static final Images ZOOM_INIT = new Images("zoom_init.png");
    public static final Images ZOOM_LOCKED = new Images("zoom_locked.png");
    public static final Images ZOOM_UNLOCKED = new Images("zoom_unlocked.png");

    public static final Images DTU_13_2 = new Images("dtu132.png");
    public static final Images FASCICULE_62 = new Images("f62tv.png");
    public static final Images ARGILES_LIMONS = new Images("argile.png");
    public static final Images CRAIES = new Images("craies.png");
    public static final Images MARNO_CALCAIRES = new Images("marnes.png");
    public static final Images ROCHES = new Images("roche.png");
    public static final Images SABLES_GRAVES = new Images("sable.png");
    public static final Images DEFINITION_MANUELLE = new Images("definition_manuelle.png");

    public static final Images FORME_RECTANGLE = new Images("forme_rectangle.png");
    public static final Images FORME_CARREE = new Images("forme_carree.png");
    public static final Images FORME_FILANTE = new Images("forme_filante.png");
    public static final Images FORME_CIRCULAIRE = new Images("forme_circulaire.png");
    public static final Images FORME_QUELCONQUE = new Images("forme_quelconque.png");

    public static final Images PIEU_REFOULANT = new Images("pieu_refoulant.png");
    public static final Images PIEU_NON_REFOULANT = new Images("pieu_non_refoulant.png");
    public static final Images PIEU_EXTRACTION = new Images("pieu_extraction.png");
    public static final Images PIEU_COMPRESSION = new Images("pieu_compression.png");

    public static final Images PROFILE_TUBE_OUVERT = new Images("tube_ouvert.png");
    public static final Images PROFILE_H = new Images("profile_h.png");
    public static final Images PROFILE_PALPLANCHE = new Images("palplanche.png");

    /**
     * Each French figure and its _EN counterpart are separate constants. Nothing in this class
     * picks one by language, so the caller decides which to show, and supporting a further
     * language means adding another set of constants.
     */
    public static final Images AIDE_COORDONNEES = new Images("aideposition.png");
    public static final Images AIDE_COORDONNEES_EN = new Images("aideposition_en.png");
    public static final Images AIDE_CHARGES = new Images("aidechargeext.png");
    public static final Images AIDE_CHARGES_EN = new Images("aidechargeext_en.png");
    public static final Images AIDE_CHARGES_DISQ = new Images("aidechargeext-disq.png");
    public static final Images AIDE_CHARGES_DISQ_EN = new Images("aidechargeext-disq_en.png");
    public static final Images AIDE_CHARGES_PLAN = new Images("aidechargeext-plan.png");
    public static final Images AIDE_CHARGES_PLAN_EN = new Images("aidechargeext-plan_en.png");
    public static final Images AIDE_SYMETRIES = new Images("illustration_symetries.png");
    public static final Images AIDE_SYMETRIES_EN = new Images("illustration_symetries_en.png");

    public static final Images AIDE_TASPLAQ_2_PALIERS = new Images("aide1a.png");
    public static final Images AIDE_TASPLAQ_2_PALIERS_EN = new Images("aide1a_en.png");
    public static final Images AIDE_TASPLAQ_3_PALIERS = new Images("aide1b.png");
    public static final Images AIDE_TASPLAQ_3_PALIERS_EN = new Images("aide1b_en.png");
    public static final Images AIDE_TASPLAQ_CHARGES_PONCTUELLES = new Images("aide2.png");
    public static final Images AIDE_TASPLAQ_CHARGES_PONCTUELLES_EN = new Images("aide2_en.png");
    public static final Images AIDE_FONDSUP_CHARGEMENTS = new Images("fds2.png");
    public static final Images AIDE_FONDSUP_E = new Images("fds3.png");
    public static final Images AIDE_FONDSUP_EPRIME = new Images("fds4.png");
    public static final Images AIDE_FONDSUP_COUCHES = new Images("fds1.png");

    public static final Images ATTENTION = new Images("attention.gif");
    public static final Images TABLEAU = new Images("tableau.png");
    public static final Images GRAPH_ET_TABLEAU = new Images("graph_et_tableaux.png");
    public static final Images TABLEAU_DATE = new Images("tableau_date.png");

    public static final Images PRINT_SHOT = new Images("printshot.png");
    public static final Images MODIFIER = new Images("modifier.png");

    public static final Images AIDE_CLASSIFICATION_SOLS = new Images("aide_classification_sols.png");
    public static final Images AIDE_CLASSIFICATION_SOLS_EN = new Images("aide_classification_sols_en.png");
    public static final Images AIDE_FACTEUR_PORTANCE_KP = new Images("aide_facteur_portance_kp.png");
    public static final Images AIDE_FACTEUR_PORTANCE_KP_EN = new Images("aide_facteur_portance_kp_en.png");
    public static final Images AIDE_FROTTEMENT_QS = new Images("aide_frottement_qs.png");

    public static final Images AIDE_CLASSIFICATION_PIEUX = new Images("aide_classification_pieux.png");
    public static final Images AIDE_CLASSIFICATION_PIEUX_EN = new Images("aide_classification_pieux_en.png");
    public static final Images AIDE_FACTEUR_PORTANCE_KC = new Images("aide_facteur_portance_kc.png");
    public static final Images AIDE_FACTEUR_PORTANCE_KC_EN = new Images("aide_facteur_portance_kc_en.png");

    public static final Images AIDE_CHARGES_FONDSUP = new Images("aide_fondsup_charges.png");

    public static final Images AIDE_GROUPIE_1 = new Images("aide_groupie_1.png");
    public static final Images AIDE_GROUPIE_2 = new Images("aide_groupie_2.png");
    public static final Images AIDE_GROUPIE_3 = new Images("aide_groupie_3.png");
    public static final Images AIDE_GROUPIE_4 = new Images("aide_groupie_4.png");
    public static final Images AIDE_GROUPIE_5 = new Images("aide_groupie_5.png");
    public static final Images AIDE_GROUPIE_6 = new Images("aide_groupie_6.png");
    public static final Images AIDE_GROUPIE_RAIDEURS = new Images("aide_groupie_raideurs.png");
    public static final Images AIDE_GROUPIE_RAIDEURS_EN = new Images("aide_groupie_raideurs_en.png");
    public static final Images AIDE_GROUPIE_ORIGINE = new Images("aide_groupie_origine.png");
    public static final Images AIDE_GROUPIE_ORIGINE_EN = new Images("aide_groupie_origine_en.png");

    public static final Images AIDE_CHARGES_TASSELDO = new Images("aide_charges_tasseldo.png");
    public static final Images AIDE_CR_TASSELDO = new Images("aide_cr_tasseldo.png");
    public static final Images AIDE_CR_TASSELDO_EN = new Images("aide_cr_tasseldo_en.png");
    public static final Images AIDE_RHO_PIECOEF = new Images("aide_rho_piecoef.png");
    public static final Images AIDE_RHO_PIECOEF_EN = new Images("aide_rho_piecoef_en.png");
    public static final Images AIDE_KT_PIECOEF = new Images("aide_kt_piecoef.png");
    public static final Images AIDE_KS_PIECOEF = new Images("aide_ks_piecoef.png");
    public static final Images AIDE_FONDPROF_EC7 = new Images("aide_fondprof_ec7.png");
    public static final Images AIDE_FONDPROF_EC7_EN = new Images("aide_fondprof_ec7_en.png");

    /**
     * getURL treats every extension alike. The .jpg here, like the .gif, .bmp and .PNG names
     * elsewhere, only changes the resource name that is searched for.
     */
    public static final Images AIDE_TASNEG_1 = new Images("aide_tasneg_1.jpg");
    public static final Images AIDE_TASNEG_2 = new Images("aide_tasneg_2.jpg");

    public static final Images AIDE_ASSISTANT_MOMENT_DALLAGE = new Images("aide_assistant_moment_dallage.png");
    public static final Images AIDE_ASSISTANT_MOMENT_DALLAGE_EN = new Images("aide_assistant_moment_dallage_en.png");

    public static final Images AIDE_FONDSUP_EC7_ALPHA = new Images("aide_fondsup_ec7_alpha.png");
    public static final Images AIDE_FONDSUP_EC7_ALPHA_EN = new Images("aide_fondsup_ec7_alpha_en.png");
    public static final Images AIDE_FONDSUP_EC7_SOLS1 = new Images("aide_fondsup_ec7_sols1.png");
    public static final Images AIDE_FONDSUP_EC7_SOLS1_EN = new Images("aide_fondsup_ec7_sols1_en.png");
    public static final Images AIDE_FONDSUP_EC7_SOLS2 = new Images("aide_fondsup_ec7_sols2.png");
    public static final Images AIDE_FONDSUP_EC7_SOLS2_EN = new Images("aide_fondsup_ec7_sols2_en.png");

    public static final Images AIDE_FONDPROF_ESSAIS_REALISES = new Images("aide_fondprof_essais_realises.png");

    public static final Images TASSELDO_ARSCOP_FR = new Images("tasseldo_arscop_fr.png");
    public static final Images TASSELDO_ARSCOP_EN = new Images("tasseldo_arscop_en.png");
    public static final Images TASSELDO_DRAINAGE_FR = new Images("tasseldo_drainage_fr.png");
    public static final Images TASSELDO_DRAINAGE_EN = new Images("tasseldo_drainage_en.png");
    public static final Images TASSELDO_DEQMESH_FR = new Images("tasseldo_deqmesh_fr.png");
    public static final Images TASSELDO_DEQMESH_EN = new Images("tasseldo_deqmesh_en.png");
    public static final Images TASSELDO_NON_LINEAR = new Images("tasseldo_non_linear_behavior.png");

    public static final Images TASPIE_FROTTEMENT_LATERAL_FIG1 = new Images("taspie_frottement_lateral_fig1.png");
    public static final Images TASPIE_FROTTEMENT_LATERAL_FIG1BIS = new Images("taspie_frottement_lateral_fig1bis.png");
    public static final Images TASPIE_LOI_POINTE_FIG2 = new Images("taspie_loi_pointe_fig2.png");
    public static final Images TASPIE_TYPE_CALCUL_FIG6 = new Images("taspie_type_calcul_fig6.png");
    public static final Images TASPIE_TYPE_CALCUL_FIG6_EN = new Images("taspie_type_calcul_fig6_en.png");
    public static final Images TASPIE_EQPIEU_FIG7 = new Images("taspie_eqpieu_fig7.png");
    public static final Images TASPIE_EQPIEU_FIG7_EN = new Images("taspie_eqpieu_fig7_en.png");
    public static final Images TASPIE_GEOGRILLE_FIG5 = new Images("taspie_geogrille_fig5.png");
    public static final Images TASPIE_GEOGRILLE_FIG5_EN = new Images("taspie_geogrille_fig5_en.png");
    public static final Images TASPIE_COUCHE_PROFONDE_FIG4 = new Images("taspie_couche_deformable_fig4.png");
    public static final Images TASPIE_COUCHE_PROFONDE_FIG4_EN = new Images("taspie_couche_deformable_fig4_en.png");

    public static final Images SEMIPROF_APPLICATION_FACTEUR_DEGRADATION = new Images("semiprof_application_facteur_degradation.png");
    public static final Images SEMIPROF_DEFINITION_FACTEUR_DEGRADATION = new Images("semiprof_definition_facteur_degradation.png");
    public static final Images SEMIPROF_DEFINITION_FACTEUR_DEGRADATION_EN = new Images("semiprof_definition_facteur_degradation_en.png");
    public static final Images SEMIPROF_MOBILISATION_FRONTAL_1_FR = new Images("semiprof_mobilisation_frontale_1_fr.png");
    public static final Images SEMIPROF_MOBILISATION_FRONTAL_1_EN = new Images("semiprof_mobilisation_frontale_1_en.png");
    public static final Images SEMIPROF_MOBILISATION_FRONTAL_2_FR = new Images("semiprof_mobilisation_frontale_2_fr.png");
    public static final Images SEMIPROF_MOBILISATION_FRONTAL_2_EN = new Images("semiprof_mobilisation_frontale_2_en.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_FR = new Images("semiprof_mobilisation_tangentielle_fig4_fr.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_EN = new Images("semiprof_mobilisation_tangentielle_fig4_en.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_BIS_FR = new Images("semiprof_mobilisation_tangentielle_fig4_bis_fr.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG4_BIS_EN = new Images("semiprof_mobilisation_tangentielle_fig4_bis_en.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_FR = new Images("semiprof_mobilisation_tangentielle_fig5_fr.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_EN = new Images("semiprof_mobilisation_tangentielle_fig5_en.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_BIS_FR = new Images("semiprof_mobilisation_tangentielle_fig5_bis_fr.png");
    public static final Images SEMIPROF_MOBILISATION_TANGENTIELLE_FIG5_BIS_EN = new Images("semiprof_mobilisation_tangentielle_fig5_bis_en.png");
    public static final Images SEMIPROF_CHARGE_TETE_FR = new Images("semiprof_charge_en_tete_fr.jpg");
    public static final Images SEMIPROF_CHARGE_TETE_EN = new Images("semiprof_charge_en_tete_en.png");
    public static final Images SEMIPROF_MOBILISATION_3D_1 = new Images("semiprof_mobilisation_3d_1.png");
    public static final Images SEMIPROF_MOBILISATION_3D_2 = new Images("semiprof_mobilisation_3d_2.png");
    public static final Images SEMIPROF_MOBILISATION_3D_3 = new Images("semiprof_mobilisation_3d_3.png");
    public static final Images SEMIPROF_FIG1 = new Images("semiprof_fig1.png");
    public static final Images SEMIPROF_FIG1_EN = new Images("semiprof_fig1_en.png");
    public static final Images SEMIPROF_FIG1_BIS = new Images("semiprof_fig1_bis.png");
    public static final Images SEMIPROF_FIG6_1_FR = new Images("semiprof_fig6_1_fr.png");
    public static final Images SEMIPROF_FIG6_1_EN = new Images("semiprof_fig6_1_en.png");
    public static final Images SEMIPROF_FIG6_2_FR = new Images("semiprof_fig6_2_fr.png");
    public static final Images SEMIPROF_FIG6_2_EN = new Images("semiprof_fig6_2_en.png");
    public static final Images SEMIPROF_FIG7_1_FR = new Images("semiprof_fig7_1_fr.png");
    public static final Images SEMIPROF_FIG7_1_EN = new Images("semiprof_fig7_1_en.png");
    public static final Images SEMIPROF_FIG7_2_FR = new Images("semiprof_fig7_2_fr.png");
    public static final Images SEMIPROF_FIG7_2_EN = new Images("semiprof_fig7_2_en.png");

    /**
     * These names end in upper-case .PNG and go to getResource exactly as written. Lookups inside
     * a JAR compare entry names case-sensitively, so the stored file must carry the same case or
     * the lookup returns null and a warning is logged.
     */
    public static final Images MA_FROTT = new Images("MA_frott.PNG");
    public static final Images MA_LATER = new Images("MA_later.PNG");
    public static final Images MA_POINTE = new Images("MA_pointe.PNG");

    public static final Images MS_MANUEL_FROTT = new Images("MS_Manuel_frott.PNG");
    public static final Images MS_MANUEL_LATER = new Images("MS_Manuel_later.PNG");
    public static final Images MS_MANUEL_POINTE = new Images("MS_Manuel_pointe.PNG");

    public static final Images MS_PRESSIO_FROTT = new Images("MS_pressio_frott.PNG");
    public static final Images MS_PRESSIO_LATER = new Images("MS_pressio_later.PNG");
    public static final Images MS_PRESSIO_LATER1 = new Images("MS_pressio_later1.PNG");
    public static final Images MS_PRESSIO_LATER2 = new Images("MS_pressio_later2.PNG");
    public static final Images MS_PRESSIO_LATER3 = new Images("MS_pressio_later3.PNG");
    public static final Images MS_PRESSIO_LATER4 = new Images("MS_pressio_later4.PNG");
    public static final Images MS_PRESSIO_POINTE = new Images("MS_pressio_pointe.PNG");

    public static final Images PENDAGE_DES_COUCHES = new Images("Pendage_des_couches.PNG");
    public static final Images AIDE_PENDAGE_X_TASPLAQ = new Images("aide_pendage_x_tasplaq.png");
    public static final Images AIDE_PENDAGE_X_TASPLAQ_EN = new Images("aide_pendage_x_tasplaq_en.png");
    public static final Images AIDE_PENDAGE_Y_TASPLAQ = new Images("aide_pendage_y_tasplaq.png");
    public static final Images AIDE_PENDAGE_Y_TASPLAQ_EN = new Images("aide_pendage_y_tasplaq_en.png");

    public static final Images GP_1 = new Images("gp_1.png");
    public static final Images GP_2 = new Images("gp_2.png");
    public static final Images GP_3 = new Images("gp_3.png");

    public static final Images ERROR = new Images("error.gif");
    public static final Images DATABASE = new Images("database.png");

    /**
     * FILE_CHOOSER_UI_ICON loads zoom_in_icon.png, which no other constant uses, so changing this
     * string affects only this constant.
     */
    public static final Images FILE_CHOOSER_UI_ICON = new Images("zoom_in_icon.png");
    public static final Images LRFLOOR0013 = new Images("lrfloor0013.png");
    public static final Images CREATE_FOLDER_ICON = new Images("create_folder_icon.png");
    public static final Images RETURN_ICON = new Images("return_icon.png");
    public static final Images REVERT_ICON = new Images("revert_icon.png");
    public static final Images LINK_ICON = new Images("link_icon.png");

    /**
     * Builds one icon per argument by calling the inherited getIcon(int) with the same format for
     * each one, keeping argument order so that res[i] always belongs to imgs[i]. Example:
     * getIconsArray(f, NOUVEAU, OUVRIR) returns a two-element array with NOUVEAU's icon first. No
     * image arguments give an empty array. A null array throws NullPointerException at imgs.length
     * before anything is built, and a null element throws when its getIcon is called.
     */
    public static ImageIcon[] getIconsArray(int format, Images... imgs) {
        ImageIcon[] res = new ImageIcon[imgs.length];
        for (int i = 0; i < imgs.length; i++) {
            // This is the same getIcon(int) overload that the width-based getFXImage calls, so an
            // int meant as a format here and an int meant as a width there reach identical code.
            res[i] = imgs[i].getIcon(format);
        }
        return res;
    }

    /**
     * Private, so the constants above are the only instances that can exist. getURL has to be
     * static because a call inside the super(...) arguments runs before the instance exists and
     * may not use instance members. A null URL from a missing file is passed on unchanged.
     */
    private Images(String nomFichier) {
        super(getURL(nomFichier));
    }

    /**
     * Construit l'URL de l'image correspondant au fichier donné
     * @param fileName Nom de fichier de l'image
     * @return L'URL correspondant à l'image, null si non trouvée
     */
    private static URL getURL(String fileName) {
        // The path passed here is PATH plus the bare file name, for example
        // "evrilio/foxta/gui/images/tick.png". Any sub-folder has to be part of fileName.
        URL url = Images.class.getClassLoader().getResource(PATH + fileName);
        // A missing resource is logged, not thrown, so as far as getURL is concerned one missing
        // file does not stop initialization of the remaining constants. The message joins the
        // localized label directly to the bare file name without PATH, for example the label
        // followed by tick.png, so search for the full package path when tracing it.
        if (url == null) {
            Common.getLogger().warn(Resource.getLabel("impossible_de_trouver_le_fichier") + fileName);
        }
        return url;
    }

    /**
     * Convertit une image Foxta redimensionnée en image JavaFX au format
     * BufferedImage.TYPE_INT_ARGB_PRE.
     * 
     * @param image L'image Foxta
     * @param ratio Le facteur de proportion (redimensionnement de l'image)
     * @return L'image au format JavaFX
     */
    public static javafx.scene.image.Image getFXImage(Images image, double ratio) {
        // The double ratio is narrowed to float so that the call binds to a getIcon taking float.
        // Narrowing can drop precision: 0.5 stays exactly 0.5f, while 0.1 becomes the nearest
        // float value, which differs slightly from the double.
        java.awt.Image awtImage = image.getIcon((float) ratio).getImage();
        // getWidth(null) and getHeight(null) return -1 while the size is not yet known, and
        // BufferedImage rejects a width or height below 1 with IllegalArgumentException. This step
        // therefore needs the icon's image to be fully loaded already. The buffer takes exactly
        // the icon's size: if the icon returned for ratio 0.5 measures 64 by 48, so does the
        // buffer.
        BufferedImage bufferedImage = new BufferedImage(awtImage.getWidth(null), awtImage.getHeight(null), BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2d = bufferedImage.createGraphics();
        // Drawing at the origin copies the AWT image, which may be any Image implementation, into
        // a concrete BufferedImage, the type that SwingFXUtils.toFXImage accepts. With a null
        // observer, only the pixels already available are drawn and there is no callback for the
        // rest.
        g2d.drawImage(awtImage, 0, 0, null);
        // Releases the graphics context right after the single draw. The buffer keeps the pixels
        // that were drawn, and the conversion below only reads the buffer.
        g2d.dispose();
        // Passing null as the target makes toFXImage allocate a new WritableImage sized to the
        // buffer and copy the pixels into it, so the returned JavaFX image does not depend on
        // bufferedImage afterwards.
        return SwingFXUtils.toFXImage(bufferedImage, null);
    }

    /**
     * Convertit une image Foxta en image JavaFX au format
     * BufferedImage.TYPE_INT_ARGB_PRE.
     * 
     * @param image L'image Foxta
     * @param width La largeur de la nouvelle image
     * @return L'image au format JavaFX
     */
    public static javafx.scene.image.Image getFXImage(Images image, int width) {
        // An int argument selects this overload over the double one because int is the more
        // specific match. getFXImage(img, 2) asks getIcon(int) for a width of 2, not a scale of
        // two; pass 2.0 to scale instead.
        java.awt.Image awtImage = image.getIcon(width).getImage();
        // Same conversion as the ratio overload. The buffer takes whatever size getIcon(int)
        // produced, and the same -1 size rule applies if that image is not yet loaded.
        BufferedImage bufferedImage = new BufferedImage(awtImage.getWidth(null), awtImage.getHeight(null), BufferedImage.TYPE_INT_ARGB_PRE);
        Graphics2D g2d = bufferedImage.createGraphics();
        g2d.drawImage(awtImage, 0, 0, null);
        g2d.dispose();
        // Each call allocates a new buffer and a new JavaFX image and nothing is cached, so
        // repeated calls for the same image and width redo the whole lookup, draw and copy.
        return SwingFXUtils.toFXImage(bufferedImage, null);
    }
}
