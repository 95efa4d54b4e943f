/*
 * Reports two separate outcomes, a plain request and an image upload, each with its own success
 * and failure, both carrying AddUpcResponse.
 */
package com.obterel.msds.repositorycallbacks

import com.obterel.msds.model.AddUpcResponse

interface NotesSdsRepositoryCallback {

    fun onDataFailure(msg: String)
    fun onDataSuccess(model: AddUpcResponse)
    fun onDataUploadImageFailure(msg: String)
    fun onDataUploadImageSuccess(model: AddUpcResponse)
}
