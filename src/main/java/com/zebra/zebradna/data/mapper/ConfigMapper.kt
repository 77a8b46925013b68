package com.zebra.zebradna.data.mapper

import com.google.gson.Gson

/**
 * Reads a configuration from its JSON text with Gson.
 */
class ConfigMapper<T> : DataMapper<T> {
    /**
     * Malformed JSON throws Gson's JsonSyntaxException, and nothing here catches it.
     */
    override fun transform(data: String, type: Class<T>): T = Gson().fromJson(data, type)
}
