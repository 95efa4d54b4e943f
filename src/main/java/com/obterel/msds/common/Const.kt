/*
 * Holds settings and string constants shared across the process through a companion object. The
 * const vals are compile-time constants that are copied into each caller. The vars are shared
 * fields that any code can reassign, and every reader then sees the new value.
 */
package com.obterel.msds.common

class Const {

    /**
     * The companion is initialised on first access to Const. BASE_URL takes the system property at
     * that moment, so setting msds.baseUrl afterwards changes nothing.
     */
    companion object {

        /**
         * The server's base URL, one setting: the replacement server in stubs/server on this
         * machine, unless the msds.baseUrl system property names another (the tests do).
         */
        val BASE_URL: String = System.getProperty("msds.baseUrl") ?: "http://localhost:8089/v4/"

        /**
         * These are mutable, non-const fields. Each starts empty and holds whatever a caller last
         * assigned, so what a reader gets depends on the order of calls.
         */
        var BRANCH_API_KEY = ""
        var BRANCH_CLIENT_ID = ""

        /**
         * Because this is const, its text is inlined into each class that uses it at compile time,
         * so changing it means rebuilding those classes.
         */
        const val idTblMsdsU = "131848"

        var mdmEmail = ""
        var mdmPassword = ""
        var mdmSystemUrl = ""

        var mdmBinderSearch = ""
        var mdmBinderOffline = ""

        var image1 = ""
        var image2 = ""
        var image3 = ""
        var image4 = ""
        var image5 = ""
        var image6 = ""
        var image7 = ""
        var image8= ""
        var image9 = ""
        var image10 = ""
        /**
         * Both flags start false and, like the strings above, any caller can reassign them.
         */
        var OFFLINE_MANAGE = false
        var isMdmData = false

        const val EMAIL_PATTERN = "[a-zA-Z0-9\\+\\.\\_\\%\\-\\+\\']{1,256}" + "\\@" + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,64}" + "(" + "\\." + "[a-zA-Z0-9][a-zA-Z0-9\\-]{0,25}" + ")+"

        /**
         * Values often differ from the names: favProduct is "fPro" and userEmail is "uemail".
         * Anything stored under one of these values can only be found again through the same
         * constant.
         */
        const val QR_LOGIN = "QRLOGIN"
        const val USER_LOGIN = "USERLOGIN"
        const val userId = "userId"
        const val userEmail = "uemail"
        const val userPassword = "upass"
        const val userFName = "fname"
        const val userLName = "lname"
        const val userClientId = "uclientid"
        const val userApiKey = "uapikey"
        const val systemIds = "systemIds"

        const val getSearchSds = "searchSDS"
        const val getClient = "getClient"
        const val getSync = "getSync"
        const val getSyncTask = "getSyncTask"
        const val getUrlShareData = "getMSDSUrlShareData"
        const val getSearchSdsDetails = "searchMsdsGeneralDetails"
        const val addFaxRequest = "addFaxRequest"
        const val addUPCtoSDS = "addUPCtoSDS"
        const val uploadImageForUPC = "uploadImageForUPC"
        const val resetPassword = "resetPassword"
        const val addUserWithValidation = "kha_addUserWithValidation"
        const val checkUserCredential = "checkUserCredential"
        const val getFavorites = "getFavorites"
        const val updateFavorite = "updateFavorite"
        const val hashString = "hashString"
        const val bindersResponse = "bindersResponse"
        const val isBinderDeleted = "isBinderDeleted"
        const val offlineBinderIds = "offlineBinderIds"
        const val searchBinderIds = "searchBinderIds"
        const val clientData = "clientData"
        const val productData = "productData"
        const val isClientSystemMultiple = "isClientSystemMultiple"
        const val selectedSystemId = "selectedSystemId"
        const val syncStatus = "syncStatus"
        const val currentFilePosition = "currentFilePosition"
        const val prevBatchFileCount = "prevBatchFileCount"
        const val totalFileCount = "totalFileCount"
        const val syncDownloadResponse = "syncDownloadResponse"
        const val syncHashResponse = "syncHashResponse"
        const val fileProgress = "fileProgress"
        const val generateViewSdsUrl = "generateViewMSDSUrl"
        const val confirmSdsDownload = "confirmSDSDownload"
        const val favProduct = "fPro"
        const val favId = "fId"
        const val productName = "productName"
        const val productId = "productId"
        const val isOfflineBinder = "isOfflineBinderListChanged"
        const val offlineAdapterPos = "offlineAdapterPos"
        const val searchAdapterPos = "searchAdapterPos"
        const val qrScanValue = "qrScanValue"
        const val isQrScan = "isQrScan"
        const val fromType = "from"

        const val USER_DATA = "user_data"
        const val KEY_EMAIL = "email"
        const val KEY_PASSWORD = "password"
        const val KEY_NAME_FIRST = "name_first"
        const val KEY_NAME_LAST = "name_last"
        const val KEY_SYSTEM_URL = "system_url"
        const val KEY_BINDER_OFFLINE = "binders_offline"
        const val KEY_BINDER_SEARCH = "binders_search"
        /**
         * The backslash escapes the dollar sign, so the value starts with a literal $ instead of
         * being read as a string template.
         */
        const val KEY_DEEP_LINK = "\$deeplink_path"

    }
}
