package app.di.modules

import app.feedback.remote.FeedbackRepository as FeedbackRemoteRepository
import app.feedback.remote.CameraStateListener as FeedbackRemoteSource
import app.feedback.remote.datasource.RemoteApi
import com.feedback.ui.FeedbackViewModel
import com.feedback.ui.FeedbackListViewModel
import org.koin.androidx.viewmodel.dsl.viewModel
import org.koin.dsl.module

/**
 * These view models resolve their dependencies from loaderDefinition, so both modules must be
 * loaded together.
 */
private val cacheDefinition = module {
    viewModel { FeedbackViewModel(get<FeedbackRemoteRepository>()) }
    viewModel { FeedbackListViewModel(get<FeedbackRemoteSource>()) }
}

private val loaderDefinition = module {
    // One shared RemoteApi instance serves both the repository and the source below.
    single { RemoteApi() }
    single { FeedbackRemoteRepository(get<RemoteApi>()) }
    single { FeedbackRemoteSource(get<RemoteApi>()) }
}

val definitions = listOf(
    cacheDefinition,
    loaderDefinition,
)
