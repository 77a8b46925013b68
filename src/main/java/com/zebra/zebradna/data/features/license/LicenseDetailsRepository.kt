/*
 * Implements LicenseDetailsCacheService by passing every call straight to DatabaseDao. App
 * registrations and license rows are stored and read there. On the way in, domain models are
 * turned into ApplicationTable and LicenseTable rows.
 */
package com.zebra.zebradna.data.features.license

import com.zebra.zebradna.data.db.DatabaseDao
import com.zebra.zebradna.domain.features.license.LicenseDetailsCacheService
import com.zebra.zebradna.domain.model.LicenseInfoModel
import com.zebra.zebradna.domain.model.RegisterAppModel

class LicenseDetailsRepository(private val databaseDao: DatabaseDao) : LicenseDetailsCacheService {
    override suspend fun isAppRegistered(callingApp: String): String {
        return databaseDao.getRegisteredApp(callingApp)
    }

    /**
     * Both packageName and registeredAt must be non-null. The !! throws NullPointerException
     * before any database work if either is missing.
     */
    override suspend fun registerApplication(registerAppModel: RegisterAppModel): Long {
        return databaseDao.insertOrUpdateApplication(
            ApplicationTable(registerAppModel.packageName!!, registerAppModel.registeredAt!!)
        )
    }

    /**
     * All four license fields are force-unwrapped, so a model with any null field fails with
     * NullPointerException and writes nothing.
     */
    override suspend fun insertLicenseDetails(licenseInfoModel: LicenseInfoModel): Long {
        return databaseDao.insertOrUpdateLicense(
            LicenseTable(
                licenseInfoModel.entitlementStatus!!,
                licenseInfoModel.expiry!!, licenseInfoModel.featureName!!, licenseInfoModel.isAppliedToApps!!
            )
        )
    }

    /**
     * Takes ready-made LicenseTable rows, so no model conversion or null check happens here.
     */
    override suspend fun insertListOfLicenses(licenses: List<LicenseTable>): List<Long> {
        return databaseDao.insertOrUpdateListOfLicenses(licenses)
    }

    override suspend fun getEntitlementStatus(featureName: String): Boolean {
        return databaseDao.getEntitlementStatus(featureName)
    }

    override suspend fun getListOfRegisteredApp(): List<String> {
        return databaseDao.getListOfRegisteredApp()
    }

    override suspend fun getLicenseDetails(): List<LicenseTable> {
        return databaseDao.getLicenseDetails()
    }

}
