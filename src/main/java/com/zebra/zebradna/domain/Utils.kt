package com.zebra.zebradna.domain

/**
 * A step's transaction id names its deployment and its place in it: `<deploymentId>_<stepIndex>`.
 */
object Utils {

    private const val SEPARATOR = '_'

    /**
     * An id with no separator is returned whole.
     */
    @JvmStatic
    fun getDeploymentId(transactionId: String): String = transactionId.substringBeforeLast(SEPARATOR)

    /**
     * Example: "a_b_3" is deployment "a_b", step 3. A missing or non-numeric index reads as 0.
     */
    @JvmStatic
    fun getCurrentStepIndex(transactionId: String): Int =
        transactionId.substringAfterLast(SEPARATOR, "").toIntOrNull() ?: 0

    @JvmStatic
    fun getNextStepIndex(transactionId: String): Int = getCurrentStepIndex(transactionId) + 1
}
