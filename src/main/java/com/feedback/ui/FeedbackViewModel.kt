package com.feedback.ui

import androidx.lifecycle.MutableLiveData
import app.feedback.remote.FeedbackRepository
import com.app.data.FeedbackRequest
import com.app.data.result.ApiResult
import com.core.common.viewmodel.LaunchViewModel

/** Sends feedback and posts the message the screen shows, for success and for failure. */
class FeedbackViewModel(private val repository: FeedbackRepository) : LaunchViewModel() {
    val messageLiveData = MutableLiveData<String>()

    fun submit(request: FeedbackRequest) {
        launchUI {
            if (repository.feedback(request) is ApiResult.Success) {
                messageLiveData.value = "反馈成功，感谢您的宝贵意见"
            } else {
                messageLiveData.value = "反馈失败，请稍后重试"
            }
        }
    }
}
