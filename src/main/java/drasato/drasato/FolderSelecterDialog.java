/*
 * Declares only the callback interface through which a chosen folder is handed to its listener as
 * a File.
 */
package drasato.drasato;

import java.io.File;

/**
 * Folder chooser; MainActivity receives the chosen folder through FolderSelectCallback.
 */
public class FolderSelecterDialog {

    public interface FolderSelectCallback {
        void onFolderSelection(File file);
    }
}
