/*
 * Checks that Descriptor.Defaults, given null annotations, reports neither nullable nor inline and
 * returns an empty annotation list.
 */
package c3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import java.util.Collections;

public class DescriptorTest {
    @Test
    public void defaultsAreNotNullableNotInlineWithoutAnnotations() {
        assertFalse(Descriptor.Defaults.defaultIsNullable(null));
        assertFalse(Descriptor.Defaults.defaultIsInline(null));
        assertEquals(Collections.emptyList(), Descriptor.Defaults.defaultAnnotations(null));
    }
}
