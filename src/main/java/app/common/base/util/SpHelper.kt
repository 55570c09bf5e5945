/*
 * Long values in a named private preferences file. A missing key reads as 0, which TimeUtil treats
 * as "long ago".
 */
package app.common.base.util

import android.content.Context

object SpHelper {
    fun putLong(context: Context, file: String, key: String, value: Long) {
        context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply()
    }

    fun getLong(context: Context, file: String, key: String): Long =
        context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L)
}
