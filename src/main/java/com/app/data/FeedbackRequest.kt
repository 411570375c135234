package com.app.data

/** The body of a feedback submission. */
class FeedbackRequest {
    var appSource = ""
    var appVersion = ""
    var deviceId = ""
    var content = ""
    var contactInformation = ""
    var feedbackType = 0
}
