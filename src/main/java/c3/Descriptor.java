/*
 * Describes a named structure made of indexed elements. Each element has a name, an optional flag,
 * a nested descriptor and annotations, and name and index can be mapped both ways. The structure
 * as a whole has a kind, nullability, an inline flag and its own annotations.
 */
package c3;

import java.util.List;

import v1.q_2;

public interface Descriptor {

    String getName();

    j_2 getKind();

    int getSize();

    Descriptor getElementDescriptor(int index);

    int getElementIndex(String name);

    String getElementName(int index);

    boolean isElementOptional(int index);

    boolean isNullable();

    boolean isInline();

    List getElementAnnotations(int index);

    List getAnnotations();

    /**
     * Static fallbacks an implementer can delegate to: both flags come back false, and annotations
     * come from q_2.g().
     */
    public abstract static class Defaults {

        public static boolean defaultIsNullable(Descriptor descriptor) {
            return false;
        }

        public static boolean defaultIsInline(Descriptor descriptor) {
            return false;
        }

        public static List defaultAnnotations(Descriptor descriptor) {
            return q_2.g();
        }
    }
}
