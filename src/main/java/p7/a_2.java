package p7;

/** A marker: classes that implement it declare nothing of their own. */
public interface a_2 {
}
