/*
 * Glide decoder that wraps the incoming File in a FileResource and ignores the width, height and
 * options.
 */
package p8;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;

import java.io.File;

/**
 * Hands a {@link java.io.File File} model through unchanged.
 */
public class FileDecoder implements ResourceDecoder<File, File> {

    @Override
    public Resource<File> decode(File model, int width, int height, Options options) {
        return new FileResource(model);
    }

    /**
     * Never rejects a file, so Glide can use this decoder for any File source.
     */
    @Override
    public boolean handles(File file, Options options) {
        return true;
    }
}
