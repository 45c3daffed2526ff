package ralreza.oubago;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import storestub.StoreServer;

/** Runs a test against the store stand-in, which stays outside the sandboxes so that all share one store. */
public class StoreRunner extends RobolectricTestRunner {
    public StoreRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        StoreServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("storestub").build();
    }
}
