/*
 * Feedback screen: the user types text, a counter beside the input shows its length out of 30, and
 * submitting sends the trimmed text through IdeaModel. submitIdea is called first, then getResult
 * delivers the response. On success a toast is shown and the screen closes; on failure only the
 * loading dialog is hidden.
 */
package com.brasato.jinhuiaimall.activity

import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.model.IdeaModel
import kotlinx.android.synthetic.main.activity_idea.*

/**
 * 意见反馈
 */
class IdeaActivity : BaseActivity2() {

    override fun getLayoutId(): Int = R.layout.activity_idea

    override fun needImmersion(): Boolean = true

    override fun statusBarLight(): Boolean = false

    override fun immersionStatusBarView(): View = findViewById<View>(R.id.view_statusBar)

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_idea)
        initListener()
    }

    private fun initListener() {
        et_content.addTextChangedListener(object : TextWatcher{
            override fun afterTextChanged(s: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            // Length counts the untrimmed text, so typed spaces count too; empty or null text
            // shows 0/30.
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!TextUtils.isEmpty(s)){
                    tv_number.text = "${s.toString().length}/30"
                }else{
                    tv_number.text = "0/30"
                }
            }

        })
    }

    fun onClickSubmit(view: View) {
        // Trimming first means text made only of spaces counts as empty and shows the hint toast
        // instead of being sent.
        val content = et_content.text.toString().trim()
        if(TextUtils.isEmpty(content)){
            showToast(getString(R.string.app_text_idea_hint))
            return
        }
        val model = IdeaModel()
        // A true result ends the submit here, before any loading dialog is shown.
        if(model.submitIdea(content)){
            return
        }
        showLoadingDialog()
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast(getString(R.string.app_text_submit_successful))
                finish()
            }

            // The screen stays open with its text kept, so the user can submit again.
            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }

        })
    }
}
