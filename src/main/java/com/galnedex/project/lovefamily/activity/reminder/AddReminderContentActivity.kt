/*
 * Lets the user edit a reminder's text, prefilled from the launching intent, and returns the
 * trimmed text under "content" with result code 1. When the intent's "type" is 1, saving is
 * refused with a toast if the text contains any character from isSpecialChar's set.
 */
package com.galnedex.project.lovefamily.activity.reminder

import android.os.Bundle
import android.widget.EditText
import android.widget.ImageView
import android.widget.Toast
import com.galnedex.project.lovefamily.R
import com.galnedex.project.lovefamily.activity.base.BaseActivity
import kotlinx.android.synthetic.main.activity_add_reminder_content.*
import java.util.regex.Pattern

class AddReminderContentActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_reminder_content)

        val remiddingContent = intent?.getStringExtra("remiddingContent")
        // A missing "type" extra defaults to 0, so only an explicit 1 triggers the character
        // check.
        val type = intent?.getIntExtra("type", 0)
        et_reminder_content.setText(remiddingContent)
        iv_save_reminder.setOnClickListener {
            if (type!=null && type == 1){//类型如果是语音则需要判断不能有特殊字符
                if (isSpecialChar(et_reminder_content.text.toString().trim())) {
                    Toast.makeText(
                        this@AddReminderContentActivity,
                        "语音提醒不可以有特殊字符，请重新修改",
                        Toast.LENGTH_SHORT
                    ).show()
                    return@setOnClickListener
                }
            }

            // The incoming intent is reused as the result, so its original extras go back
            // alongside "content".
            intent.putExtra("content", et_reminder_content.text.toString().trim())
            this@AddReminderContentActivity.setResult(1, intent)
            finish()
        }

        back.setOnClickListener {
            onBackPressed()
        }
    }

    /**
     * find() succeeds on any single match, so "call mom" is rejected because the space is in the
     * class.
     */
    private fun isSpecialChar(str: String): Boolean {
        val regEx =
            "[ _`~!@#\$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]|\n|\r|\t"
        val p = Pattern.compile(regEx)
        val m = p.matcher(str)

        return m.find()
    }
}
