package com.app.data

/** The newest version the server offers. */
class UpdateInfo(val versionName: String)
