package com.zebra.zebradna.app.core

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import com.zebra.zebradna.app.utils.ZDNALog
import com.zebra.zebradna.data.db.ZDNARoomDatabase
import app.core.AppContextHolder
import app.core.AppKeySource
import app.core.ShiftStringDecoder
import app.core.StringDecoder
import app.core.TagKeySource

class AppConfigurationUtilityService : Application(), Configuration.Provider {

    init {
        instance = this
    }

    override fun onCreate() {
        AppContextHolder.application = this
        super.onCreate()
        ZDNALog.i(
            ShiftStringDecoder.decode("", (TagKeySource.key() xor 0x4fce).toShort()),
            StringDecoder.decode("", (AppKeySource.key() xor 0xeaf5).toShort())
        )

        // call the room database instance. this will create singleton room database instance
        database
    }

    // WorkManager starts on first use with this configuration, as library manifests are not merged here
    override fun getWorkManagerConfiguration(): Configuration = Configuration.Builder().build()

    companion object {
        @JvmField
        var instance: AppConfigurationUtilityService? = null

        @JvmField
        val TAG = StringDecoder.decodePair(
            "",
            (AppKeySource.key() xor 0x8b84).toShort(),
            (AppKeySource.key() xor 0xf9a1).toShort()
        )

        // to access the database instance anywhere in the application
        val database: ZDNARoomDatabase by lazy { ZDNARoomDatabase.getDatabase(applicationContext()) }

        // to access application context through static instance
        @JvmStatic
        fun applicationContext(): Context = instance!!.applicationContext
    }
}
