package com.zebra.zebradna.domain.features.license

/**
 * Interface [LicenseCommandService] defines the method for sending license-related commands.
 *
 * This interface allows implementing classes to define how commands are sent.
 *  
 * @method sendBroadcast
 * - Sends a broadcast with the given data as a list of strings.
 * - @param data A list of strings representing the data to be sent in the broadcast.
 * - Implementations of this method should provide the logic to emit the broadcast appropriately.
 */
interface LicenseCommandService {
  /**
   * Sends a broadcast with a list of strings representing the data.
   *
   * @param data A list of strings containing the data to be broadcasted.
   */
  fun sendBroadcast(data: List<String>)
}
