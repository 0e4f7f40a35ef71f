package com.example.facepro

import android.app.Application
import android.content.Context
import com.example.facepro.constant.Config

class MainApplication : Application() {

    companion object {
        /**
         * The application context, for code that has none at hand (DaoManager).
         */
        @JvmStatic
        lateinit var context: Context
            private set
    }

    override fun onCreate() {
        super.onCreate()
        context = applicationContext
        // 加载保存的配置
        Config.initConfig(this)
    }
}
