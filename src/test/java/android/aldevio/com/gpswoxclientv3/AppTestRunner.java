package android.aldevio.com.gpswoxclientv3;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric instruments every class under "android.", the app's own package included, and its
 * rewriting of Kotlin's default-argument constructors fails ("Index -1 out of bounds" in ASM).
 * The app's classes need no instrumenting: this runner leaves them as compiled.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Starts from the default configuration, so the runner's other settings stay as they are
        // and only this package prefix is left uninstrumented.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotInstrumentPackage("android.aldevio.").build();
    }
}
