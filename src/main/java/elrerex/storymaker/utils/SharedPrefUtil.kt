/*
 * Wraps the "storymaker" preferences file in one instance that stays null until init runs.
 * MyApplication calls init in onCreate, so getInstance returns null before then.
 */
package elrerex.storymaker.utils

import android.content.Context
import android.content.SharedPreferences

/** The storymaker module's settings; the application sets the instance up. */
class SharedPrefUtil private constructor(private val prefs: SharedPreferences) {

    fun getBoolean(key: String, defValue: Boolean) = prefs.getBoolean(key, defValue)

    companion object {
        private var instance: SharedPrefUtil? = null

        @JvmStatic
        fun init(context: Context) {
            instance = SharedPrefUtil(context.getSharedPreferences("storymaker", Context.MODE_PRIVATE))
        }

        fun getInstance() = instance
    }
}
