// AndroidDispatcherFactory is internal to kotlinx-coroutines-android (public in its bytecode).
@file:Suppress("INVISIBLE_REFERENCE")

package app.coroutines.android

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.android.AndroidDispatcherFactory
import kotlinx.coroutines.internal.MainDispatcherFactory

/** The main-dispatcher factory of kotlinx-coroutines-android under the name the service list gives. */
@OptIn(InternalCoroutinesApi::class)
class MainDispatcherFactoryImpl : MainDispatcherFactory by AndroidDispatcherFactory()
