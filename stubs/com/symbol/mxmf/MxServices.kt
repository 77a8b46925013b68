/*
 * Stand-ins for the MX services on the device: the MX framework, which applies XML configuration
 * requests, and its system query service, which answers package queries. Each answers from its input:
 * the framework serves installed apps and returns the request's characteristics as applied, or an
 * error for XML it cannot parse;
 * the query service looks the package up in this device's PackageManager.
 */
package com.symbol.mxmf

import android.app.Service
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.ShortcutInfo
import android.os.IBinder
import com.symbol.mxmf.proxyframework.ISystemQueryService
import javax.xml.parsers.DocumentBuilderFactory

class MxFrameworkService : Service() {

    private val binder = object : IMxFrameworkService.Stub() {
        override fun processXML(sRequest: String): String = apply(sRequest)

        override fun processXmlRequest(sRequest: String, mapExtra: Map<*, *>?): String = apply(sRequest)

        /** Whether MX serves the app of that package: any app installed on this device. */
        override fun getValue(sKey: String): String =
            runCatching { packageManager.getPackageInfo(sKey, 0) }.isSuccess.toString()
    }

    /**
     * Nothing on the device changes; only the request's characteristic types are echoed back.
     */
    private fun apply(xml: String): String = try {
        val document = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(xml.byteInputStream())
        val characteristics = document.getElementsByTagName("characteristic")
        val types = (0 until characteristics.length).map { characteristics.item(it).attributes.getNamedItem("type")?.nodeValue }
        "<wap-provisioningdoc>" + types.joinToString("") { "<characteristic type=\"$it\"/>" } + "</wap-provisioningdoc>"
    } catch (e: Exception) {
        "<wap-provisioningdoc><characteristic-error desc=\"${e.message}\"/></wap-provisioningdoc>"
    }

    override fun onBind(intent: Intent?): IBinder = binder
}

class SystemQueryService : Service() {

    private val binder = object : ISystemQueryService.Stub() {
        override fun queryPackageManager(json: String): String = try {
            packageManager.getPackageInfo(json.trim(), 0).let { "${it.packageName}:${it.versionName}" }
        } catch (e: PackageManager.NameNotFoundException) {
            ""
        }

        override fun queryPackageManagerListMethods(json: String): List<*> = listOf(queryPackageManager(json))

        override fun queryLauncherAppMethods(shortcutInfo: ShortcutInfo?, density: Int, json: String): String = ""
    }

    override fun onBind(intent: Intent?): IBinder = binder
}
