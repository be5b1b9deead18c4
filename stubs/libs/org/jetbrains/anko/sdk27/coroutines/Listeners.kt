// Stand-in for Anko's listener helpers (org.jetbrains.anko.sdk27.coroutines, no registry serves Anko).
// Without kotlinx.coroutines on the class path the handler is a plain lambda, run on the UI thread.
package org.jetbrains.anko.sdk27.coroutines

import android.widget.CompoundButton

fun CompoundButton.onCheckedChange(handler: (buttonView: CompoundButton?, isChecked: Boolean) -> Unit) {
    setOnCheckedChangeListener { buttonView, isChecked -> handler(buttonView, isChecked) }
}
