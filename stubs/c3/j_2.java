// Stand-in for the serialization library's descriptor kind.
package c3;

public abstract class j_2 {
}
