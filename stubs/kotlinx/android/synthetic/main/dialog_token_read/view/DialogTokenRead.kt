/*
 * Stand-in for what Kotlin Android Extensions generates for layout dialog_token_read (its compiler plugin
 * cannot run under kotlin-maven-plugin): the layout's views as properties of any View holding them,
 * looked up by id, so that `import kotlinx.android.synthetic.main.dialog_token_read.view.*` works.
 */
package kotlinx.android.synthetic.main.dialog_token_read.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.ralbetro.appupdatelibrary.widget.ExEditText
import com.ralbetro.aquasaasble.R

val View.iv_close: ImageView
    get() = findViewById<ImageView>(R.id.iv_close)!!

val View.tv_confirm: TextView
    get() = findViewById<TextView>(R.id.tv_confirm)!!

val View.et_token: ExEditText
    get() = findViewById<ExEditText>(R.id.et_token)!!
