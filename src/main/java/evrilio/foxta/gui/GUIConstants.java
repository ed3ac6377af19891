/*
 * Holds shared static GUI values: three bold 11-point text styles registered in one StyleContext,
 * a few colours and fixed sizes, and one FoxtaFileFilter per project or document type. Every
 * filter applies the same rule. Directories pass, and so do files whose lowercased name ends with
 * the filter's lowercased extension. Shortcut files ending in .lnk are judged instead by the
 * target that FileChooser.getLinkedFile resolves for them. Extensions are either literals or the
 * historical-extension constants of the module result managers. Static fields initialise in
 * textual order, so the style context exists before any style is added to it.
 */
package evrilio.foxta.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.io.File;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyleContext;

import evrilio.common.Resource;
import evrilio.foxta.business.module.groupie.GroupieResultManager;
import evrilio.foxta.business.module.piecoef.PiecoefResultManager;
import evrilio.foxta.business.module.tasneg.TasnegResultManager;
import evrilio.foxta.business.module.taspie.TaspieResultManager;
import evrilio.foxta.business.module.tasplaq.TasplaqResultManager;

/**
 * Various constants for the GUI.
 */
public final class GUIConstants {

    /**
     * Private so that the class, whose members are all static, cannot be instantiated.
     */
    private GUIConstants() {
    }

    /**
     * Container of the text styles {@link #NORMAL_STYLE},
     * {@link #RED_STYLE} and {@link #GREEN_STYLE}.
     */
    public static final StyleContext STYLE_CONTEXT = new StyleContext();

    /**
     * Bold black style, size 11.
     */
    public static final Style NORMAL_STYLE = STYLE_CONTEXT.addStyle("normal", null);

    /**
     * Bold red style, size 11.
     */
    public static final Style RED_STYLE;

    /**
     * Bold dark green style, size 11.
     */
    public static final Style GREEN_STYLE;

    static {
        // NORMAL_STYLE was already created at its declaration, which runs before this block
        // because static initialisers run in textual order. All three styles are added with a null
        // parent, so none inherits attributes and each must set bold, size and colour itself.
        StyleConstants.setBold(NORMAL_STYLE, true);
        StyleConstants.setFontSize(NORMAL_STYLE, 11);
        StyleConstants.setForeground(NORMAL_STYLE, Color.BLACK);
        // RED_STYLE and GREEN_STYLE are blank finals, so this block is their single assignment.
        // Moving their creation anywhere else would need the declarations changed too.
        RED_STYLE = STYLE_CONTEXT.addStyle("red", null);
        StyleConstants.setBold(RED_STYLE, true);
        StyleConstants.setFontSize(RED_STYLE, 11);
        StyleConstants.setForeground(RED_STYLE, Color.RED);
        GREEN_STYLE = STYLE_CONTEXT.addStyle("green", null);
        StyleConstants.setBold(GREEN_STYLE, true);
        StyleConstants.setFontSize(GREEN_STYLE, 11);
        // Color.darker scales each channel by 0.7 and truncates, so pure green (0, 255, 0) becomes
        // (0, 178, 0).
        StyleConstants.setForeground(GREEN_STYLE, Color.GREEN.darker());
    }

    /**
     * Very light green.
     */
    public static final Color VERT_PALE = new Color(240, 255, 240);

    /**
     * Foxta green, slightly brightened.
     */
    public static final Color VERT_FOXTA = new Color(0, 124, 78).brighter();

    /** Pale yellow. */
	public static final Color JAUNE_PALE = new Color(255, 255, 210);
	
	/** Semi-transparent white. */
	public static final Color BLANC_TRANSPARENT = new Color(255, 255, 255, 110);
	
	/** Fully transparent white. */
	public static final Color TRANSPARENT = new Color(255,255,255,0);
	
	/**
	 * Channels of 150 with an alpha of 20 out of 255 give about 8% opacity, so this colour only
	 * faintly tints whatever lies beneath it.
	 */
	public static final Color GRIS_CLAIR = new Color(150, 150, 150, 20);
	
	/**
	 * Fully opaque grey with every channel at 220, unlike GRIS_CLAIR, which is almost transparent.
	 */
	public static final Color GRIS_MOINS_CLAIR = new Color(220, 220, 220);

    /**
     * Width 67, height 20.
     */
    public static final Dimension DIM_67_20 = new Dimension(67, 20);

    /**
     * Width 30, height 20.
     */
    public static final Dimension DIM_30_20 = new Dimension(30, 20);

    /**
     * Square size, width and height both 30.
     */
    public static final Dimension DIM_30_30 = new Dimension(30, 30);

    /**
     * Every filter compares this against a lowercased path, so it must stay lowercase; with any
     * uppercase letter, no shortcut would ever match.
     */
    public static final String LINK_EXTENSION = ".lnk";

    /**
     * Accepts '.tso' files. Its accept body is repeated unchanged in every filter below, which
     * differ only in the label key and in getExtension.
     */
    public static final FoxtaFileFilter TASSELDO_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            // The description is looked up by key through Resource.getLabel on each call rather
            // than stored in a field.
            return Resource.getLabel("projets_tasseldo_foxta_v2");
        }

        // Returns true for browsable directories and for matching files, whether they are reached
        // directly or through a shortcut; anything else is hidden.
        public boolean accept(File f) {
            // Shortcuts are judged by their target, not by their own name. A '.lnk' whose target
            // is a directory passes, and so does one whose target is named 'etude.TSO', since both
            // sides are lowercased. A shortcut whose target resolves to null is rejected.
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                // Directories always pass so the user can navigate into them. For example,
                // 'Projet.TSO' lowercases to 'projet.tso', ends with '.tso' and passes, while
                // 'projet.tso.bak' does not.
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            // Reports true to FoxtaFileFilter's callers; every filter in this class does the same.
            return true;
        }

        public String getExtension() {
            // The literal is lowercased here and again in accept, so matching stays
            // case-insensitive whichever side changes.
            return ".tso".toLowerCase();
        }
    };

    /**
     * Same acceptance rule as TASSELDO_FILE_FILTER, but the extension comes from
     * TasnegResultManager.
     */
    public static final FoxtaFileFilter TASNEG_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_tasneg_foxta_v2");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                // getLinkedFile can yield null here, so both target checks test for null before
                // using the result.
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // Lowercasing the shared constant keeps matching case-insensitive whatever case
            // TasnegResultManager declares it in.
            return TasnegResultManager.TASNEG_HISTORICAL_EXTENSION.toLowerCase();
        }
    };

    /**
     * Same rule, with the extension from TaspieResultManager and a label key distinct from the
     * Tasneg one.
     */
    public static final FoxtaFileFilter TASPIE_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_taspie_foxta_v2_excel");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // The extension is owned by TaspieResultManager, so renaming it there changes which
            // files this dialog shows.
            return TaspieResultManager.TASPIE_HISTORICAL_EXTENSION.toLowerCase();
        }
    };

    /**
     * Same rule, with the extension from GroupieResultManager.
     */
    public static final FoxtaFileFilter GROUPIE_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_groupie_foxta_v2");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // Lowercased here, so a mixed-case constant in GroupieResultManager still matches
            // lowercased file names.
            return GroupieResultManager.GROUPIE_HISTORICAL_EXTENSION.toLowerCase();
        }
    };

    /**
     * Same rule, with the extension from PiecoefResultManager.
     */
    public static final FoxtaFileFilter PIECOEF_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_piecoef_foxta_v2_excel");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // The extension is owned by PiecoefResultManager, so renaming it there changes which
            // files this dialog shows.
            return PiecoefResultManager.PIECOEF_HISTORICAL_EXTENSION.toLowerCase();
        }
    };

    /**
     * Same rule, with the extension from TasplaqResultManager.
     */
    public static final FoxtaFileFilter TASPLAQ_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_tasplaq_foxta_excel");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // Lowercased for the same case-insensitive comparison as the other manager-backed
            // filters.
            return TasplaqResultManager.TASPLAQ_HISTORICAL_EXTENSION.toLowerCase();
        }
    };

    /**
     * Same rule, with a literal '.tpt' extension instead of a manager constant.
     */
    public static final FoxtaFileFilter TASPOUTRE_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_taspoutre_foxta_v2");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // Already lowercase; the toLowerCase call keeps the form identical to the other
            // filters.
            return ".tpt".toLowerCase();
        }
    };

    /**
     * Same rule, with a literal '.fds' extension.
     */
    public static final FoxtaFileFilter FONDSUP_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_fondsup_foxta_v2");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // A file named 'site.FDS' passes, because its lowercased name ends with this value.
            return ".fds".toLowerCase();
        }
    };

    /**
     * Same rule, with a literal '.fdp' extension.
     */
    public static final FoxtaFileFilter FONDPROF_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_fondprof_foxta_v2");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // A file named 'site.FDP' passes, because its lowercased name ends with this value.
            return ".fdp".toLowerCase();
        }
    };

    /**
     * Same rule, with a literal '.fxt' extension.
     */
    public static final FoxtaFileFilter FOXTA_V2_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_foxta_v2");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // Each project filter in this class needs its own extension, since a file passes any
            // filter whose extension its name ends with.
            return ".fxt".toLowerCase();
        }
    };

    /**
     * Same rule, with a literal '.fxp' extension.
     */
    public static final FoxtaFileFilter FOXTA_V3_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_foxta_v3");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // '.fxp' and '.fxt' differ only in the last letter, so each filter accepts only its
            // own files.
            return ".fxp".toLowerCase();
        }
    };

    /**
     * Same rule, with a literal '.f4p' extension.
     */
    public static final FoxtaFileFilter FOXTA_V4_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            return Resource.getLabel("projets_foxta_v4");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // Matched against the end of the name only, so 'plan.f4p' passes but 'plan.f4p.old'
            // does not.
            return ".f4p".toLowerCase();
        }
    };

    /**
     * Same rule, applied to PDF documents rather than projects.
     */
    public static final FoxtaFileFilter PDF_FILE_FILTER =
            new FoxtaFileFilter() {
        public String getDescription() {
            // Uses the label key for PDF documents, so the description differs from the project
            // filters.
            return Resource.getLabel("documents_pdf");
        }

        public boolean accept(File f) {
            if (f.getPath().toLowerCase().endsWith(LINK_EXTENSION)) {
                File linkedFile = FileChooser.getLinkedFile(f);
                if ((linkedFile != null) && linkedFile.isDirectory()) {
                    return true;
                }
                if ((linkedFile != null) && linkedFile.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            } else {
                if (f.isDirectory()) {
                    return true;
                }
                if (f.getName().toLowerCase().endsWith(getExtension().toLowerCase())) {
                    return true;
                }
                return false;
            }
        }

        @Override
        public boolean isExclusive() {
            return true;
        }

        public String getExtension() {
            // A file named 'Report.PDF' lowercases to 'report.pdf' and passes, as does a shortcut
            // to it.
            return ".pdf".toLowerCase();
        }
    };
}
