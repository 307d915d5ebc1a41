package elrerex.storymaker.utils

import android.content.Context

import elrerex.storymaker.R

/** The storymaker module's ad slots and their unit ids. */
object AdConstants {
    enum class ADS(val unitId: Int) {
        NATIVE(R.string.admob_generic_native_id)
    }

    fun getAdId(adName: ADS, context: Context): String = context.getString(adName.unitId)
}
