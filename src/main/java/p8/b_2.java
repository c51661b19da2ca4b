package p8;

import java.io.File;

/**
 * Wraps a {@link java.io.File File}.
 */
public class b_2 extends com.bumptech.glide.load.resource.SimpleResource<File> {

    /**
     * The file is handed to the superclass unchanged.
     */
    public b_2(File file) {
        super(file);
    }
}
