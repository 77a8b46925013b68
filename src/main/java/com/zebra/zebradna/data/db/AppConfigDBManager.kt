package com.zebra.zebradna.data.db

import com.zebra.zebradna.app.core.AppConfigurationUtilityService
import com.zebra.zebradna.domain.model.Config

/**
 * Manager class for handling database operations for the `Config` entity.
 *
 * This class acts as a singleton, providing a unified interface for interacting
 * with the database through the `ConfigRepository`. The repository is created lazily.
 *
 * Methods include:
 * - Inserting a new configuration.
 * - Deleting an existing configuration.
 * - Fetching the expired configurations.
 * - Retrieving a specific configuration by package name.
 *
 * The singleton is obtained through `getInstance()`.
 *
 */

class AppConfigDBManager private constructor(){

    companion object{

        @Volatile
        private var INSTANCE: AppConfigDBManager ?= null

        private val repository: ConfigRepository by lazy {
            val database = ZDNARoomDatabase.getDatabase(AppConfigurationUtilityService.applicationContext())
            ConfigRepository(database.databaseDao())
        }

        fun getInstance() =
            INSTANCE ?: synchronized(this) {
                AppConfigDBManager().also {
                    INSTANCE = it
                }
            }
    }

    /**
     * Suspending function to insert an instance of configuration data.
     *
     * @param config The configuration to insert.
     */
    suspend fun insertConfig(config: Config) :Long = repository.insertConfig(config)

    /**
     * Suspending function to delete an instance of configuration data.
     *
     * @param config The configuration to delete.
     */
    suspend fun deleteConfig(config: Config):Int = repository.deleteConfig(config)

    /**
     * Fetches the list of `Config` objects that are expired for the given expiry time.
     *
     * @param expiryTimeInSec The expiry time in seconds.
     * @return A list of `Config` objects that are expired.
     */
    suspend fun getExpiredConfigs(expiryTimeInSec: Long) :List<Config> = repository.getExpiredConfigs(expiryTimeInSec)


    /**
     * Retrieves a configuration entry by package name.
     *
     * This suspend function attempts to fetch a configuration matching the specified package name.
     *
     * @param packageName The package name to query.
     * @return A `Config` instance if found, otherwise `null`.
     */

    suspend fun getConfigByPackageName(packageName: String) = repository.getConfigByPackageName(packageName)

}
