package resources;

/** Resource id constant. */
public final class DimenIds {
    /**
     * Compile-time constant; callers inline it and need recompiling after any change.
     */
    public static final int dimenId = 2131165310;
}
