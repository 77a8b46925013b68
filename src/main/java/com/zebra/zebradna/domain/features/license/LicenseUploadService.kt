package com.zebra.zebradna.domain.features.license

import com.zebra.zebradna.domain.model.LicenseInfoModel
import com.zebra.zebradna.domain.model.RegisterAppModel

/***********************************************************************************************
 * License details management service responsible for uploading license information to the cache.
 *
 * This service acts as a wrapper around the [LicenseDetailsCacheService] to handle the operations
 * related to inserting license details, registering applications, and checking entitlement status.
 *
 * @property cacheService The service responsible for interacting with the license cache.
 ***********************************************************************************************/
class LicenseUploadService(
    private val cacheService: LicenseDetailsCacheService
) {

    /**
     * Inserts the provided license details into the cache.
     *
     * @param licenseInfoModel The license information to insert into the cache.
     * @return The ID of the inserted license details.
     */
    suspend fun insertLicenseDetails(licenseInfoModel: LicenseInfoModel): Long {
        return cacheService.insertLicenseDetails(licenseInfoModel)
    }

    /**
     * Registers an application by saving the provided data in the cache.
     *
     * @param registerAppModel The app registration data to insert into the cache.
     * @return The ID of the registered application.
     */
    suspend fun registerApplication(registerAppModel: RegisterAppModel): Long {
        return cacheService.registerApplication(registerAppModel)
    }

    /**
     * Retrieves the entitlement status for a specific feature (app tier) from the cache.
     *
     * @param featureName The name of the feature (app tier) for which the entitlement status is checked.
     * @return `true` if the feature is entitled; `false` otherwise.
     */
    suspend fun getEntitlementStatus(featureName: String): Boolean {
        return cacheService.getEntitlementStatus(featureName)
    }
}
