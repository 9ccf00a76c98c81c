package draderix.mishary.amoozesh3;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
