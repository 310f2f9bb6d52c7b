// The views of layout activity_transmission under the names that TransmissionActivity uses
// (in place of the kotlinx.android.synthetic compiler plugin, which Kotlin 2 doesn't have).
package kotlinx.android.synthetic.main.activity_transmission

import android.app.Activity
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.inte.rbudd.ylan.R
import com.qmuiteam.qmui.widget.QMUITopBarLayout

/**
 * Each getter runs findViewById on every access, and !! throws when the current layout has no such
 * id.
 */
val Activity.topbar: QMUITopBarLayout
    get() = findViewById<QMUITopBarLayout>(R.id.topbar)!!

val Activity.rv_transmission: RecyclerView
    get() = findViewById<RecyclerView>(R.id.rv_transmission)!!

val Activity.flTipDark: FrameLayout
    get() = findViewById<FrameLayout>(R.id.flTipDark)!!

val Activity.flTipLight: FrameLayout
    get() = findViewById<FrameLayout>(R.id.flTipLight)!!
