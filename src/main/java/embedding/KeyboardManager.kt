/*
 * For each key event, a callback that dispatches the event to the view again whenever it is
 * reported as unhandled.
 */
package embedding

import android.view.KeyEvent
import android.view.View

class KeyboardManager(private val view: View) {
    inner class PerEventCallbackBuilder(private val event: KeyEvent) {
        inner class Callback {
            fun onKeyEventHandled(handled: Boolean) {
                if (!handled) view.dispatchKeyEvent(event)
            }
        }
    }
}
