/*
 * Defines two calls that share a NotesSdsRepository and a NotesSdsView and each take the four
 * credentials.
 */
package com.obterel.msds.presenters

import com.obterel.msds.repositories.NotesSdsRepository
import com.obterel.msds.views.NotesSdsView

internal interface INotesSdsPresenter {

    /**
     * Beyond the credentials, the upload carries the file's path, md5 and size plus a submission
     * id.
     */
    fun uploadImage(repository: NotesSdsRepository, notesSdsView: NotesSdsView, email: String?, password: String?, apiKey: String?, clientId: String?, path: String?, file: String?, md5: String?, fileSize: String?, idSubmission: String?)

    fun notesField(repository: NotesSdsRepository, notesSdsView: NotesSdsView, email: String?, password: String?, apiKey: String?, clientId: String?, idSdsProduct: String?, idSdsSection: String?, notes: String?)
}
