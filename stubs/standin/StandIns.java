package standin;

/**
 * Installs every stand-in for the start and the tests: the Android providers that Robolectric
 * lacks (registered anew for each test's application) and the in-process servers that answer for
 * the placeholder hosts in stubs/hosts (started once per JVM).
 */
public final class StandIns {

    private StandIns() {
    }

    public static synchronized void install() {
        // providers

        // servers
        PushServer.start();
        AccountServer.start();
    }
}
