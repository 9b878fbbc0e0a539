/*
 * Returns fixed iterators over one Android provider each: one for the coroutine exception handler
 * and one for the main dispatcher factory. Lookup through java.util.ServiceLoader is not used.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidDispatcherFactory;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Provider iterators built directly instead of through java.util.ServiceLoader.
 */
public final class ServiceLoaders {

    public static Iterator loadExceptionHandlers() {
        // Each call builds a new provider instance in a one-element fixed-size list. Any failure
        // during construction is rethrown as ServiceConfigurationError, the error ServiceLoader
        // itself throws.
        try {
            return Arrays.asList(new CoroutineExceptionHandler[]{new AndroidExceptionPreHandler()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    public static Iterator loadDispatcherFactories() {
        try {
            // Same pattern as above, for the single main dispatcher factory.
            return Arrays.asList(new MainDispatcherFactory[]{new AndroidDispatcherFactory()}).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

}
