/*
 * Returns one-element iterators of coroutine services built directly in code, matching the
 * Iterator shape a ServiceLoader lookup yields. Each method builds its single implementation
 * inside a try block and rethrows any failure as ServiceConfigurationError.
 */
package unnamed;

import java.util.Arrays;
import java.util.Iterator;
import java.util.ServiceConfigurationError;

import app.coroutines.android.MainDispatcherFactoryImpl;
import kotlinx.coroutines.CoroutineExceptionHandler;
import kotlinx.coroutines.android.AndroidExceptionPreHandler;
import kotlinx.coroutines.internal.MainDispatcherFactory;

/**
 * Supplies fixed service lists in place of a ServiceLoader lookup.
 */
public final class CoroutineServiceLoader {
    /**
     * Yields exactly one element, an AndroidExceptionPreHandler typed as
     * CoroutineExceptionHandler; the list is fixed-size, so remove on this iterator throws.
     */
    public static Iterator loadExceptionHandlers() {
        try {
            return Arrays.asList(
                    (CoroutineExceptionHandler) new AndroidExceptionPreHandler()
            ).iterator();
        } catch (Throwable e) {
            // Catching Throwable wraps construction errors as well as exceptions, keeping the
            // original as the cause.
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

    /**
     * Same one-element pattern, yielding the single main dispatcher factory.
     */
    public static Iterator loadMainDispatcherFactories() {
        try {
            return Arrays.asList(
                    (MainDispatcherFactory) new MainDispatcherFactoryImpl()
            ).iterator();
        } catch (Throwable e) {
            throw new ServiceConfigurationError(e.getMessage(), e);
        }
    }

}
