/*
 * A Room DAO over three tables: Config rows, registered app package names and licence rows. Every
 * method suspends. Each insert replaces any row whose key already exists, and each list insert
 * reports one id per row.
 */
package com.zebra.zebradna.data.db

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

import com.zebra.zebradna.data.features.license.ApplicationTable
import com.zebra.zebradna.data.features.license.LicenseTable
import com.zebra.zebradna.domain.model.Config

/**
 * Data access for the app's configurations, licences and registered apps.
 */
@Dao
interface DatabaseDao {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertConfig(config: Config): Long

    @Delete
    suspend fun deleteConfig(config: Config): Int

    /**
     * Returns rows whose timestamp is strictly less than expiryTime, so a row exactly equal to it
     * is left out.
     */
    @Query("SELECT * FROM Config WHERE timestamp < ?")
    suspend fun getExpiredConfigs(expiryTime: Long): List<Config>

    /**
     * LIKE compares the whole actionInput against the argument, so it matches a substring only if
     * the caller adds % wildcards. SQLite's LIKE ignores ASCII case.
     */
    @Query("SELECT * FROM Config WHERE actionInput LIKE ? LIMIT 1")
    suspend fun getConfigByPackageName(packageName: String): Config?

    @Query("SELECT packageName FROM ApplicationTable WHERE packageName = ?")
    suspend fun getRegisteredApp(packageName: String): String

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateApplication(application: ApplicationTable): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateLicense(license: LicenseTable): Long

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertOrUpdateListOfLicenses(licenses: List<LicenseTable>): List<Long>

    /**
     * When no row matches the feature name, this reads as false.
     */
    @Query("SELECT entitlementStatus FROM LicenseTable WHERE featureName = ?")
    suspend fun getEntitlementStatus(featureName: String): Boolean

    @Query("SELECT packageName FROM ApplicationTable")
    suspend fun getListOfRegisteredApp(): List<String>

    @Query("SELECT * FROM LicenseTable")
    suspend fun getLicenseDetails(): List<LicenseTable>
}
