package com.zebra.zebradna.domain.features.license

import com.zebra.zebradna.data.features.license.LicenseTable
import com.zebra.zebradna.domain.model.LicenseInfoModel
import com.zebra.zebradna.domain.model.RegisterAppModel

/**
 * Interface [LicenseDetailsCacheService] defines the contract for managing cached license data.
 *
 * This interface handles the insertion and retrieval of license details, registered applications
 * and entitlement status.
 *
 * @method getListOfRegisteredApp
 * - Retrieves the registered apps from the cache.
 * @return [List<String>] The registered apps.
 *
 * @method getLicenseDetails
 * - Retrieves the License details information from the cache.
 * @return [List<LicenseTable>] The stored license records.
 *
 * @method insertLicenseDetails
 * - Inserts new License details into the cache.
 * @param [licenseInfoModel]
 * @return [Long] The row id of the inserted record.
 *
 * @method isAppRegistered
 * - Returns the registered app details from its name.
 * @return [String] The registered app details.
 *
 * @method registerApplication
 * - Registers the app which will receive the broadcast.
 * @return [Long] The row id of the inserted record.
 *
 * @method insertListOfLicenses
 * - Inserts a list of license records into the cache.
 * @return [List<Long>] The row ids of the inserted records.
 *
 * @method getEntitlementStatus
 * - Returns whether the given feature is entitled.
 */
    interface LicenseDetailsCacheService {

    /**
     * get list of registered app
     */
    suspend fun getListOfRegisteredApp():List<String>

        /**
         * get stored license details
         */
        suspend fun getLicenseDetails():List<LicenseTable>

        /**
         * insert license details
         */
        suspend fun insertLicenseDetails(licenseInfoModel: LicenseInfoModel):Long

        /**
         * get registered app details by name
         */
        suspend fun isAppRegistered(callingApp:String):String

        /**
         * register an app
         */
        suspend fun registerApplication(registerAppModel:RegisterAppModel):Long

        /**
         * insert a list of licenses
         */
        suspend fun insertListOfLicenses(licenses: List<LicenseTable>):List<Long>

        /**
         * get entitlement status of a feature
         */
        suspend fun  getEntitlementStatus(featureName:String):Boolean
}
