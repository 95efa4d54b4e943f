/*
 * Declares the settings operations that SettingsImpl carries out. Every method returns Unit
 * because each one only starts an asynchronous request, and its results arrive later through
 * SettingsView callbacks.
 */
package com.obterel.msds.ui.dashboard.menu.settings

import com.google.gson.JsonObject

interface SettingsPresenter {
    fun systemField(email: String?, password: String?, apiKey: String?, clientId: String?)
    fun getBindersField(email: String?, password: String?, apiKey: String?, clientId: String?, clientJson: JsonObject?)
    fun getSyncTaskForHashField(email: String?, password: String?, apiKey: String?, clientId: String?,
                                clientDataJson: JsonObject?, clientPrefJson: JsonObject?)
    fun getSyncTaskForDownloadField(email: String?, password: String?, apiKey: String?, clientId: String?,
                                    metadataJson: JsonObject?,
                                    clientDataJson: JsonObject?, clientPrefJson: JsonObject?)
    /**
     * Takes a full URL with the other credentials in it; the password is sent apart.
     */
    fun downloadFile(url: String?, password: String?)
    fun confirmDownloadField(email: String?, password: String?, apiKey: String?, clientId: String?,
                             taskId: String?, downloadId: String?)
    fun getSyncField(email: String?, password: String?, apiKey: String?, clientId: String?,
                     clientJson: JsonObject?)
    /**
     * progressJson sits between metadataJson and clientDataJson, the same position SettingsImpl
     * uses when it builds the request, so callers must keep that order.
     */
    fun getSyncTaskForBatchDownloadField(email: String?, password: String?, apiKey: String?, clientId: String?,
                                    metadataJson: JsonObject?, progressJson: JsonObject?,
                                    clientDataJson: JsonObject?, clientPrefJson: JsonObject?)
}
