package com.zebra.zebradna.app.utils

/**
 * Names and values that the app's parts share.
 */
object Constants {

    /** Launch extra that carries the server configuration string from the device's management app. */
    const val EXTRA_SERVER_CONFIGURATION = "configuration"

    /** Server settings the service signs in with, as the stored configuration holds them. */
    const val SETTING_API_KEY = "api_key"
    /**
     * These must match the keys of the stored configuration exactly.
     */
    const val SETTING_PROJECT_ID = "project_id"
    const val SETTING_APP_ID = "app_id"
    const val SETTING_DATABASE_URL = "database_url"
    const val SETTING_TENANT_ID = "tenant_id"
    const val SETTING_FOTA_STATUS = "fota_status"

    /** Field of a device's assignment document that names the step its deployment goes on from. */
    const val FIELD_STEP_INDEX = "stepIndex"

    /** Action types of deployment steps, each run by its own step class. */
    const val ACTION_INTENT = "Intent"
    /**
     * These are compared with a step's action type, so their spelling must match the server's.
     */
    const val ACTION_ZDM = "ZDM"
    const val ACTION_OEM_CONFIG = "OEMConfig"
    const val ACTION_ENROLLMENT = "EnrollmentManager"
    const val ACTION_MANAGED_CONFIG = "ManagedConfig"

    /** The device manager's service and its Messenger protocol. */
    const val DEVICE_MANAGER_PACKAGE = "com.zebra.devicemanager"
    const val DEVICE_MANAGER_ACTION = "com.zebra.devicemanager.action.REQUEST"
    /**
     * The request message code; the keys below name its request and response data.
     */
    const val DEVICE_MANAGER_REQUEST = 1
    const val DEVICE_MANAGER_REQUEST_DATA = "request"
    const val DEVICE_MANAGER_RESPONSE = "response"

    /** Fields of a feedback entry: the step's status and message. */
    const val FEEDBACK_STATUS = "status"
    const val FEEDBACK_MESSAGE = "message"

    /** Fields of an installed app in the server's inventory. */
    const val APP_PACKAGE_NAME = "packageName"
    const val APP_NAME = "appName"
    const val APP_VERSION = "appVersion"

    /**
     * Action types of app-install and value-add steps.
     */
    const val ACTION_INSTALL_APP = "InstallApp"
    const val ACTION_ZVA = "ZVA"

    /** Broadcasts of a battery swap: the old battery leaves, the new one is in. */
    const val BATTERY_SWAP_EXIT = "com.zebra.zebradna.action.BATTERY_SWAP_EXIT"
    /**
     * Sent once the new battery is in. The new battery's state is uploaded after a swap.
     */
    const val BATTERY_SWAP_ACTION = "com.zebra.zebradna.action.BATTERY_SWAP"

    /** Fields of the device's document. */
    const val FIELD_BATTERY_LEVEL = "batteryLevel"
    /**
     * Both hold BatteryManager's raw integers, with -1 when the battery intent lacks the value.
     */
    const val FIELD_BATTERY_STATUS = "batteryStatus"
    const val FIELD_DOCK_STATE = "dockState"

    /** The keyed app state that tells the device's management app how signing in went. */
    const val APP_STATE_SIGN_IN = "sign_in"
    /**
     * The severities the sign-in state is reported with.
     */
    const val APP_STATE_SEVERITY_INFO = 1
    const val APP_STATE_SEVERITY_ERROR = 2

    /** Bundle keys of the licence service: the tier asked for and whether the caller is entitled to it. */
    const val LICENSE_TIER = "tier"
    /**
     * Other apps read the reply under these names, so changing them breaks those apps.
     */
    const val LICENSE_ENTITLED = "entitled"

    /**
     * Action type of a remote-control step.
     */
    const val ACTION_REMOTE_CONTROL = "RemoteControl"

    /** Statuses a remote-control step reports when its session ends. */
    const val STEP_STATUS_COMPLETED = "completed"
    const val STEP_STATUS_FAILED = "failed"
}
