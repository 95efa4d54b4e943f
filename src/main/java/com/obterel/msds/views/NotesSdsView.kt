/*
 * Extends the notes SDS repository callback with calls to show and hide a loader.
 */
package com.obterel.msds.views

import com.obterel.msds.repositorycallbacks.NotesSdsRepositoryCallback

interface NotesSdsView :NotesSdsRepositoryCallback {
    fun showLoader()
    fun hideLoader()
}
