package com.app.data

/** Asks the server for the newest version of the app named by appSource. */
class UpdateRequest(val appSource: String)
