// Stand-in for Anko (org.jetbrains.anko): startActivity<T>(pairs) on Context, pairs put as extras.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import java.io.Serializable

inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
    startActivity(createIntent(this, T::class.java, params))

/** An intent for the activity with every pair as an extra. */
fun <T : Activity> createIntent(context: Context, clazz: Class<T>, params: Array<out Pair<String, Any?>>): Intent {
    val intent = Intent(context, clazz)
    // A value of any other type ends in an IllegalArgumentException here. Anko throws its own
    // AnkoException with the same message.
    params.forEach { (key, value) ->
        when (value) {
            null -> intent.putExtra(key, null as Serializable?)
            is Int -> intent.putExtra(key, value)
            is Long -> intent.putExtra(key, value)
            is Boolean -> intent.putExtra(key, value)
            is Float -> intent.putExtra(key, value)
            is Double -> intent.putExtra(key, value)
            is String -> intent.putExtra(key, value)
            is CharSequence -> intent.putExtra(key, value)
            is Bundle -> intent.putExtra(key, value)
            is Parcelable -> intent.putExtra(key, value)
            is Serializable -> intent.putExtra(key, value)
            else -> throw IllegalArgumentException("Intent extra $key has wrong type ${value?.javaClass?.name}")
        }
    }
    return intent
}
