package evrilio.foxta.gui.wizard;

/**
 * This class is an implementation of FileAnalyzer which contains 
 * a bigram and an expected result file extension.
 * 
 */
public class StandardFileAnalyzer implements FileAnalyzer {

    private final        String                 moduleBigram;
    private final        String                 extension;

    /**
     * Constructor.
     */
    public StandardFileAnalyzer(String moduleBigram, String extension) {
        this.moduleBigram = moduleBigram;
        this.extension = extension;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean acceptFileName(String fileName) {
        // Both prefix and suffix must match, so "XY.3.ext" is accepted only for bigram "XY" and
        // extension ".ext".
        return fileName.startsWith(moduleBigram) && fileName.endsWith(extension);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public int getVariantNumber(String fileName) {
        try {
            // The variant is the text between the first and last dot, so "XY.3.ext" gives 3; a
            // name without two dots or with non-numeric text there gives -1.
            return Integer.parseInt(fileName.substring(fileName.indexOf(".") + 1, fileName.lastIndexOf(".")));
        } catch (Exception e) {
            return -1;
        }
    }

}
