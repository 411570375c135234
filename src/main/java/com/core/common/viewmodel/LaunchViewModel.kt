/*
 * Gives ViewModels a launchUI helper that runs a suspending block in viewModelScope and returns
 * its Job, so a caller can cancel it early.
 */
package com.core.common.viewmodel

import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Open for subclassing; it adds no state, only the launchUI helper.
 */
open class LaunchViewModel : ViewModel(), LifecycleObserver {
    /**
     * 在 viewModelScope 中启动协程执行 block
     */
    fun launchUI(block: suspend CoroutineScope.() -> Unit): Job {
        //注意:viewModelScope 是 ViewModel 内置的协程上下文，会在 viewModel 销毁时自动取消，不需要手动管理
        return viewModelScope.launch { block() }
    }
}
