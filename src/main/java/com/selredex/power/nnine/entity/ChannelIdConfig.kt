/*
 * Looks up an Int for the build's channel string resource, R.string.channel; getValue returns null
 * when that string is none of the mapped keys.
 */
package com.selredex.power.nnine.entity

import com.selredex.power.nnine.App
import com.selredex.power.nnine.R

object ChannelIdConfig {
    private val values = hashMapOf(
        "huawei" to 8,
        "vivo" to 9,
        "xiaomi" to 11,
        "oppo" to 12,
        "tecent" to 13,
        "wandoujia" to 14,
        "three" to 15,
        "baidu" to 16,
        "meizu" to 17
    )

    @JvmStatic
    fun getValue(): Int? {
        return values[App.getInstance().getString(R.string.channel)]
    }
}
