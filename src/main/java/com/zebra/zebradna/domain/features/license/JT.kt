package com.zebra.zebradna.domain.features.license

/**
 * Marks a hidden string with its two keys; it decodes nothing.
 */
@Target(AnnotationTarget.EXPRESSION)
@Retention(AnnotationRetention.SOURCE)
annotation class JT(val first: Int, val second: Int)
