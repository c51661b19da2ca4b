package p8;

import c8.j_2;
import c8.k_2;

import f8.u_2;

import java.io.File;

/**
 * Hands a {@link java.io.File File} model through unchanged.
 */
public class a_2 implements k_2<File, File> {

    @Override
    public u_2<File> b(File model, int width, int height, j_2 options) {
        // Width, height and options are ignored; the file is wrapped as given.
        return new b_2(model);
    }

    @Override
    public boolean a(File file, j_2 options) {
        // Every file is accepted, whatever the options.
        return true;
    }
}
