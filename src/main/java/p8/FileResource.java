package p8;

import com.bumptech.glide.load.resource.SimpleResource;

import java.io.File;

/**
 * Wraps a {@link java.io.File File}.
 */
public class FileResource extends SimpleResource<File> {

    /**
     * The file is handed to the superclass unchanged.
     */
    public FileResource(File file) {
        super(file);
    }
}
