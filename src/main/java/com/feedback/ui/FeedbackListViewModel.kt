package com.feedback.ui

import androidx.lifecycle.ViewModel
import app.feedback.remote.UpdateRepository

/** Registered in AppModule over the update source; nothing reads from it yet. */
class FeedbackListViewModel(private val source: UpdateRepository) : ViewModel()
