package np;

/** Stand-in for code injected into the app package: the notice shows nothing. */
public final class Notice {
    public static void show() {
    }
}
