package com.app.ui.base

import android.os.Bundle
import androidx.lifecycle.ViewModel

/** BaseActivity with a view model, made by createViewModel once the views exist. */
abstract class BaseActivity3<VM : ViewModel> : BaseActivity() {
    lateinit var viewModel: VM

    abstract fun createViewModel(): VM

    open fun observeViewModel() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        viewModel = createViewModel()
        observeViewModel()
    }
}
