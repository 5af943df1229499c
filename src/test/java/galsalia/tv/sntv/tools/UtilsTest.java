package galsalia.tv.sntv.tools;

import static org.junit.Assert.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {

    /** the rule in /work/ENCODING.txt, which the server stand-in decodes */
    @Test
    public void encodingFollowsTheDocumentedRule() {
        assertEquals("1564", Utils.numberEncryptOffen("1205"));
        assertEquals("59086543", Utils.numberEncrypt("1205", 8));
        assertEquals("-a;", Utils.numberEncryptOffen(";a-"));
        assertEquals("", Utils.numberEncryptOffen(""));
    }
}
