package filehandling;

import java.io.File;

/**
 * Holds a {@link File} that can only be taken once. Subsequent calls to
 * {@link #takeFile()} return {@code null}.
 */
public final class OneShotFile extends FileHolder {
    public boolean consumed;

    public OneShotFile(File file) {
        super(file);
    }

    @Override
    public File takeFile() {
        if (consumed) {
            return null;
        }
        // Marked before returning, so only the first call ever gets the file and later calls get
        // null.
        consumed = true;
        return file;
    }
}
