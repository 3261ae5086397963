/*
 * Holds one title string, the type of PptCourseEntity's global_title field.
 */
package com.selredex.power.nnine.entity

class GlobalTitle {

    var title = ""
}
