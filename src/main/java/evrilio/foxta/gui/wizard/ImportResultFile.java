/*
 * Wraps one result file offered for importing a case, pairing its file name with the variant
 * number that the FileAnalyzer extracts from that name at construction. The content is not held
 * here: each stream request goes through the wizard's current result container, so it reads from
 * whichever container the wizard holds at call time. Instances sort by variant number. They
 * display as a label followed by the identifier of the module variant with that serial, or by the
 * bare number when no variant matches.
 */
package evrilio.foxta.gui.wizard;

import java.io.IOException;
import java.io.InputStream;

import evrilio.common.Resource;
import evrilio.foxta.business.module.Module;

/**
 * Fichier résultat proposé à l'import d'un cas.
 */
public class ImportResultFile implements Comparable<ImportResultFile> {
    private final ImportFromFileWizard importFromFileWizard;
    private final String fileName;
    private final ModulePanel modulePanel;
    private final int variantNumber;
    private final Module module;
    private final FileAnalyzer fileAnalyzer;
    // constructeur
    public ImportResultFile(ImportFromFileWizard importFromFileWizard, String fileName, Module module, FileAnalyzer fileAnalyzer, ModulePanel modulePanel) {
        this.importFromFileWizard = importFromFileWizard;
        this.fileName = fileName;
        this.modulePanel = modulePanel;
        // Computed once here, so the number used for sorting and display stays fixed for this
        // object.
        variantNumber = fileAnalyzer.getVariantNumber(fileName);
        this.module = module;
        this.fileAnalyzer = fileAnalyzer;
    }

    // méthodes
    public String getFileName() {
        return fileName;
    }

    public int getVariantNumber() {
        return variantNumber;
    }

    public InputStream getInputStream() throws IOException {
        return importFromFileWizard.getCurrentResultContainer().getFileInputStream(fileName);
    }

    @Override
    public int compareTo(ImportResultFile resultFile) {
        // Only the variant number is compared, so two files with the same number are equal for
        // sorting.
        return Integer.compare(variantNumber, resultFile.variantNumber);
    }

    @Override
    public String toString() {

        return Resource.getLabel("cas") + " \"" + getVariantIdentifier() + "\"";
    }

    public String getVariantIdentifier() {
        // Starts from the number as text, e.g. 3 gives "3". The loop scans every variant and keeps
        // the identifier of the last one whose serial matches.
        String variantName = variantNumber + "";
        for (int i = 0; i < module.getVariantCount(); i++)
            if (module.getVariantAt(i).getSerial() == variantNumber)
                variantName = module.getVariantAt(i).getIdentifier(); // nom du cas, si le cas existe
        return variantName;
    }

    public ModulePanel getModulePanel() {
        return modulePanel;
    }

}
