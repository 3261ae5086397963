/*
 * Holds policy record fields, each string defaulting to empty; toString prints only pageUrl, not
 * the other fields.
 */
package com.selredex.power.nnine.entity

class PolicyInfoObjModel {
    var id = 0
    var privUid = ""
    var privContent = ""
    var channelId = ""
    var channelName = ""
    var channelType = ""
    var pageUrl = ""
    var createDate = ""
    override fun toString(): String {
        return "PolicyInfoObjModel(pageUrl='$pageUrl')"
    }


}
