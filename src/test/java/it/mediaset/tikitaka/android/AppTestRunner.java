/*
 * Runs tests under Robolectric but keeps the stubs.server package out of Robolectric's
 * instrumented class loaders. StubServer's static state, meaning the running server and its
 * recorded requests, is then one copy shared by every test class that uses this runner.
 */
package it.mediaset.tikitaka.android;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric, with the stand-in server (stubs.server) loaded once for the whole run, outside
 * the sandboxes, so that every test class talks to the same server on ports 80 and 443.
 */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration and only adds the package exclusion.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubs.server").build();
    }
}
