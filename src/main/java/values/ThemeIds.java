package values;

/** Resource id constant. */
public final class ThemeIds {
    /**
     * A static final int constant, so callers inline it and must be recompiled if it changes.
     */
    public static final int themeId = 2131755205;
}
