package standin;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test whose code speaks HTTPS (the sync, account and ad stand-ins): the Apache HTTP
 * client comes whole from its own jars, not partly from android-all, whose few
 * org.apache.http.conn.ssl classes don't fit httpclient 4.5's DefaultHttpClient.
 */
public class TlsTestRunner extends RobolectricTestRunner {
    public TlsTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http")
                // a class named too, so that the sandbox (keyed without the packages) is its own
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory").build();
    }
}
