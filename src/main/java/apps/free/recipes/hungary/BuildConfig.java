package apps.free.recipes.hungary;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
