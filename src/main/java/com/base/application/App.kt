package com.base.application

import android.app.Application
import app.di.modules.definitions
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin

class App : Application() {
    override fun onCreate() {
        super.onCreate()
        instance = this
        startKoin {
            androidContext(this@App)
            modules(definitions)
        }
    }

    companion object {
        lateinit var instance: App
            private set
    }
}
