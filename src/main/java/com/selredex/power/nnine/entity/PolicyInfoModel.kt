/*
 * Wraps a response code, message and nested PolicyInfoObjModel, all defaulting to non-null values.
 */
package com.selredex.power.nnine.entity

class PolicyInfoModel {
    var code = 0
    var msg = ""
    var obj = PolicyInfoObjModel()

    override fun toString(): String {
        return "PolicyInfoModel(code=$code, msg='$msg', obj=$obj)"
    }


}
