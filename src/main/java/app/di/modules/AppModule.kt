/*
 * Declares Koin wiring in which one RemoteApi singleton backs FeedbackRepository and
 * UpdateRepository, and each view model receives one of those repositories.
 */
package app.di.modules

import app.feedback.remote.FeedbackRepository
import app.feedback.remote.UpdateRepository
import app.feedback.remote.datasource.RemoteApi
import com.feedback.ui.FeedbackViewModel
import com.feedback.ui.FeedbackListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * These view models resolve their dependencies from remoteModule, so both modules must be
 * loaded together.
 */
private val viewModelModule = module {
    viewModel { FeedbackViewModel(get<FeedbackRepository>()) }
    viewModel { FeedbackListViewModel(get<UpdateRepository>()) }
}

private val remoteModule = module {
    // Because this is a single, every get<RemoteApi>() in this graph returns the same instance, so
    // both repositories share it.
    single { RemoteApi() }
    single { FeedbackRepository(get<RemoteApi>()) }
    single { UpdateRepository(get<RemoteApi>()) }
}

val definitions = listOf(
    viewModelModule,
    remoteModule,
)
