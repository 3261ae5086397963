package com.selredex.power.nnine.entity

class PptCourseEntity {

    var global_title: GlobalTitle?=null
    var ti_items: MutableList<TiItems> = ArrayList()
    var custom_properties: CustomProperties?=null


    /**
     * Uses the first item flagged as a source file and returns an empty string when none is
     * flagged.
     */
    val sourceUrl: String get() {
        this.ti_items.forEach {
            if (it.ti_is_source_file){

                // Absolute URLs are returned from their "http" prefix on, relative paths are served from the static CDN
                return if (it.ti_storage.startsWith("http")){
                    val start = it.ti_storage.indexOf("http")
                    return it.ti_storage.substring(start)
                }else{
                    "https://gcdncs.101.com/v0.1/static"+it.ti_storage
                }
            }
        }

        return ""
    }
}
