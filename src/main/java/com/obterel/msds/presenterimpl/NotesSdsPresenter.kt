/*
 * Drives two independent repository requests for a NotesSdsView that share one callback interface.
 * notesField sends the notes and UPC for the idTblMsdsU record. uploadImage sends the image path,
 * file name, fileMd5 and file size under a submission id. Each request's callback acts only on its
 * own pair of methods and leaves the other pair as no-ops, so the two results never cross.
 */
package com.obterel.msds.presenterimpl

import com.obterel.msds.model.AddUpcResponse
import com.obterel.msds.presenters.INotesSdsPresenter
import com.obterel.msds.repositories.NotesSdsRepository
import com.obterel.msds.repositorycallbacks.NotesSdsRepositoryCallback
import com.obterel.msds.views.NotesSdsView

class NotesSdsPresenter : INotesSdsPresenter {

    override fun notesField(repository: NotesSdsRepository, view: NotesSdsView, email:String?, password:String?, apiKey:String?, clientId: String?, idTblMsdsU:String?, upc:String?, notes:String?) {
        view.showLoader()
        repository.notesField(object : NotesSdsRepositoryCallback {

            // The loader stays visible here; the view decides when to hide it.
            override fun onDataSuccess(model: AddUpcResponse) {
                view.onDataSuccess(model)
            }

            // Failure hides the loader shown above, so a rejected note does not leave it on
            // screen.
            override fun onDataFailure(msg: String) {
                view.hideLoader()
                view.onDataFailure(msg)
            }

            // Image upload results are not reported for this request.
            override fun onDataUploadImageSuccess(model: AddUpcResponse) {
            }

            override fun onDataUploadImageFailure(msg: String) {
            }

        }, email, password, apiKey, clientId, idTblMsdsU, upc, notes )
    }

    override fun uploadImage(repository: NotesSdsRepository, view: NotesSdsView, email:String?, password:String?, apiKey:String?,
                             clientId: String?, imagePath:String?, fileName:String?, fileMd5:String?, fileSize:String?, submissionId:String?) {

        // Unlike notesField, this method never calls showLoader. Its failure callback still calls
        // hideLoader, while a success leaves any visible loader as it is.
        repository.uploadImage(object : NotesSdsRepositoryCallback {

            // Notes results are not reported for this request.
            override fun onDataSuccess(model: AddUpcResponse) {
            }

            override fun onDataFailure(msg: String) {
            }

            // Success is forwarded to the view without hiding the loader.
            override fun onDataUploadImageSuccess(model: AddUpcResponse) {
                view.onDataUploadImageSuccess(model)
            }

            override fun onDataUploadImageFailure(msg: String) {
                view.hideLoader()
                view.onDataUploadImageFailure(msg)
            }

        }, email, password, apiKey, clientId, imagePath, fileName, fileMd5, fileSize, submissionId)
    }


}
