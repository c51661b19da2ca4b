/*
 * Checks that FileDecoder accepts any file and returns a resource whose get gives back the same
 * File, whatever size is asked. It also checks that two RealmObservableFactory instances built
 * with different flags are equal and share a hash code, yet are not equal to an unrelated object.
 */
package p8;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.bumptech.glide.load.Options;

import java.io.File;

import org.junit.Test;

import io.realm.rx.RealmObservableFactory;

/** The file decoder of p8 and the observable factory of p9. */
public class LibraryPiecesTest {

    @Test
    public void anyFileIsDecodedToAResourceThatGivesItBack() {
        File file = new File("any.bin");
        FileDecoder decoder = new FileDecoder();

        assertTrue(decoder.handles(file, new Options()));
        assertSame(file, decoder.decode(file, 10, 10, new Options()).get());
    }

    @Test
    public void observableFactoriesAreAllEqualWithOneHash() {
        RealmObservableFactory frozen = new RealmObservableFactory(true);
        RealmObservableFactory live = new RealmObservableFactory(false);

        assertEquals(frozen, live);
        assertEquals(frozen.hashCode(), live.hashCode());
        assertNotEquals(frozen, new Object());
    }
}
