package app.view.camera

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View

/**
 * Transparent overlay over the camera preview that draws the focus ring: showFocusAt puts it at
 * the touch point, finishFocus turns it green and clears it shortly after.
 */
class CameraFocusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : View(context, attrs) {

    private val density = context.resources.displayMetrics.density
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 2 * density
        color = Color.WHITE
    }
    /**
     * 36 dp radius: on a density-3 screen that is 108 px, and the 2 dp stroke is 6 px.
     */
    private val radius = 36 * density
    private var focusX = 0f
    private var focusY = 0f

    /** True while the ring is drawn. */
    var isFocusing = false
        private set

    private val clearRing = Runnable {
        isFocusing = false
        invalidate()
    }

    fun showFocusAt(x: Float, y: Float) {
        // Drops a pending clear from the last focus, so the new ring isn't wiped out partway
        // through.
        removeCallbacks(clearRing)
        focusX = x
        focusY = y
        paint.color = Color.WHITE
        isFocusing = true
        invalidate()
    }

    /** May be called from the camera thread: the change is posted to the view's thread. */
    fun finishFocus() {
        post {
            if (isFocusing) {
                paint.color = Color.GREEN
                invalidate()
                // Green for 500 ms, then cleared. A result that arrives after the ring has already
                // gone draws nothing.
                postDelayed(clearRing, 500)
            }
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (isFocusing) {
            canvas.drawCircle(focusX, focusY, radius, paint)
        }
    }
}
