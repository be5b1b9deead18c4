/*
 * Consent page shown on first use. The submit button starts out only shaking the checkbox. Each
 * change of the checkbox replaces submit's click listener and tint. When checked, a tap writes
 * `first_use` as false, opens `MainActivity` with the launch extras and finishes. Storing that
 * flag is what makes `IndexActivity` skip this page on later launches. When unchecked, a tap only
 * plays the shake again and the button is shown in the disabled tint.
 */
package tw.com.nordelia.techmore.android

import android.content.Intent
import android.os.Bundle
import android.view.animation.AnimationUtils
import android.widget.CheckBox
import android.widget.CompoundButton
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import com.google.android.material.button.MaterialButton

class Statement : AppCompatActivity() {

    override fun onCreate(savedInstanceState : Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.statement)

        val checkbox = findViewById<CheckBox>(R.id.checkbox)
        val submit = findViewById<MaterialButton>(R.id.submit)
        // This listener applies until the box is first toggled. The starting tint comes from the
        // layout, not from this code.
        submit.setOnClickListener {

            val shockAnim = AnimationUtils.loadAnimation(this, R.anim.shock)
            checkbox.startAnimation(shockAnim)
        }

        // A view keeps only one click listener, so whichever branch ran last decides what submit
        // does.
        checkbox.setOnCheckedChangeListener(object : CompoundButton.OnCheckedChangeListener{

            override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {

                if(isChecked){

                    //同意才允許按鈕
                    submit.setOnClickListener {

                        val editor = Global.Variable.myPreferences.edit()
                        editor.putBoolean("first_use", false)
                        // `commit` writes synchronously, so the flag is stored before this
                        // activity finishes.
                        editor.commit()                            // 提交修改

                        //接著切換至首頁
                        val main_Intent = Intent(this@Statement, MainActivity::class.java).apply {
                            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
                        }

                        // 傳遞資訊給下一個 Activity
                        val intent = getIntent()
                        intent.extras?. run{
                            main_Intent.putExtras(this)
                        }




                        // The `this@Statement` label is needed because a bare `this` inside the
                        // click lambda is not the activity.
                        this@Statement.startActivity(main_Intent)
                        this@Statement.finish()

                    }


                    submit.setBackgroundTintList(ContextCompat.getColorStateList(
                        this@Statement,
                        R.color.colorPrimary))


                }else{
                    //不同意振動動畫，且不允許按鈕

                    submit.setOnClickListener {

                        val shockAnim = AnimationUtils.loadAnimation(this@Statement, R.anim.shock)
                        checkbox.startAnimation(shockAnim)

                    }


                    submit.setBackgroundTintList(ContextCompat.getColorStateList(
                        this@Statement,
                        R.color.colorNavIconDisableTint))

                }

            }

        })


    }



}
