/*
 * Holds one download's title, image, source and local paths, type and images, persisted through
 * LitePal.
 */
package com.selredex.power.nnine.entity

import org.litepal.crud.LitePalSupport

class DownloadEntity : LitePalSupport() {
    var title = ""
    var imgPath = ""
    var sourceUrl = ""
    var localPath = ""
    var type = ""
    var imgList = arrayListOf<String>()
}
