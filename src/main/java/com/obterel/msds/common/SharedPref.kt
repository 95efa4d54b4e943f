/*
 * Wraps the app's default SharedPreferences with string, int and boolean getters and setters, plus
 * removal of one key and a full clear. Each write takes a fresh editor, applies one change and
 * commits it synchronously before returning.
 */
package com.obterel.msds.common

import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

class SharedPref(context: Context) {
    var mContext: Context
    var mSettingPrefs: SharedPreferences
    /**
     * This is assigned only by the write methods, so reading it before any write throws.
     */
    lateinit var mSettingPrefEditor: SharedPreferences.Editor

    init {
        this.mContext = context
        mSettingPrefs = PreferenceManager.getDefaultSharedPreferences(mContext)
    }

    fun setDataInPref(mKey: String, mItem: String) {
        mSettingPrefEditor = mSettingPrefs.edit()
        mSettingPrefEditor.putString(mKey, mItem)
        mSettingPrefEditor.commit()
    }

    fun removeDataInPref(mKey: String) {
        mSettingPrefEditor = mSettingPrefs.edit()
        mSettingPrefEditor.remove(mKey)
        mSettingPrefEditor.commit()
    }

    /**
     * A missing key yields "", just as getInt yields 0 and getBoolean false. Absence therefore
     * can't be told apart from a stored empty, zero or false value.
     */
    fun getDataFromPref(mKey: String): String {
        return mSettingPrefs.getString(mKey, "")!!
    }

    fun setInt(mKey: String, mItem: Int) {
        mSettingPrefEditor = mSettingPrefs.edit()
        mSettingPrefEditor.putInt(mKey, mItem)
        mSettingPrefEditor.commit()
    }

    fun getInt(mKey: String): Int {
        return mSettingPrefs.getInt(mKey, 0)
    }

    /**
     * This wipes every key in the default preferences file, not only the keys written through this
     * class.
     */
    fun clearAllPref() {
        mSettingPrefEditor = mSettingPrefs.edit()
        mSettingPrefEditor.clear()
        mSettingPrefEditor.commit()
    }

    fun setBoolean(mKey: String, mItem: Boolean) {
        mSettingPrefEditor = mSettingPrefs.edit()
        mSettingPrefEditor.putBoolean(mKey, mItem)
        mSettingPrefEditor.commit()
    }

    fun getBoolean(mKeys: String): Boolean {
        return mSettingPrefs.getBoolean(mKeys, false)
    }
}
