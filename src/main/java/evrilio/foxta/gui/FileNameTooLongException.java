/*
 * IOException whose message shows a file's absolute path and how many characters that path has.
 */
package evrilio.foxta.gui;

import java.io.File;
import java.io.IOException;

public class FileNameTooLongException extends IOException {
    public FileNameTooLongException(File file){
        super("File name \""+file.getAbsolutePath()+"\" is too long ["+file.getAbsolutePath().length()
              +" characters]");
    }
}
