/*
 * Stand-in for the Duo navigation drawer library (not served here): a small replacement on
 * androidx DrawerLayout with the members the app calls. The drawer is the child with
 * layout_gravity="start".
 */
package nl.psdcompany.duonavigationdrawer.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout

class DuoDrawerLayout(context: Context, attrs: AttributeSet? = null) : DrawerLayout(context, attrs) {
    fun closeDrawer() = closeDrawer(GravityCompat.START)
}
