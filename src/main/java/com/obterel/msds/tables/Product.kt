/*
 * Holds one product's details as a SugarRecord row, including names, manufacturer, revision and
 * creation text, file name and sizes, hash, and download and task ids.
 */
package com.obterel.msds.tables

import com.orm.SugarRecord

class Product : SugarRecord() {
    var productId: String? = ""
    var productName: String? = ""
    var synonyms: String? = ""
    var manufacturerName: String? = ""
    var productCode: String? = ""
    var lastRevDate: String? = ""
    var createdDate: String? = ""
    var fileSize: String? = ""
    var fileName: String? = ""
    var totalSize: Long? = 0
    var hash: String? = ""
    var downloadId: String? = ""
    var taskId: String? = ""
}
