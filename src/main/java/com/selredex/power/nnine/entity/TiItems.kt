/*
 * Describes one item: source-file flag, storage path or URL, and size, read by
 * PptCourseEntity.sourceUrl.
 */
package com.selredex.power.nnine.entity

class TiItems {
    var ti_is_source_file=false
    var ti_storage = ""
    var ti_size = 0L


}
