/*
 * Shows a form for adding an invoice profile of one of two types, or for displaying an existing
 * one read-only, and submits new entries through InvoiceModel. startThis passes the isEdit flag,
 * and the InvoiceAll record only when editing; init reads them back to choose the mode. The
 * selected type in current_type drives showView, which toggles the type-specific field sections,
 * and onClickSubmit, which decides which fields are required. A successful submit returns
 * RESULT_OK to the caller and closes the screen.
 */
package com.brasato.jinhuiaimall.activity

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView

import com.brasato.cons.base.BasicActivity
import com.brasato.cons.httpService.ApiInterface
import com.brasato.cons.httpService.ResponseBean
import com.brasato.cons.utils.popChoose.OnPopChooseListener
import com.brasato.cons.utils.popChoose.PopChooseBean
import com.brasato.cons.utils.popChoose.PopChooseShow
import com.brasato.jinhuiaimall.R
import com.brasato.jinhuiaimall.base.BaseActivity2
import com.brasato.jinhuiaimall.entity.InvoiceAll
import com.brasato.jinhuiaimall.model.InvoiceModel

import kotlinx.android.synthetic.main.activity_invoice_all_add.*

class InvoiceAllAddActivity : BaseActivity2() {

    // Choices for the type picker, rebuilt in init: index 0 holds the "common" type and index 1
    // the "special" type, an order setData relies on.
    var types = mutableListOf<PopChooseBean>()

    // Selected type. init sets it to the first entry, so submit treats the form as "common" until
    // the user picks another type.
    var current_type: PopChooseBean? = null

    var data: InvoiceAll? = null

    // When true the form is a read-only view: the type picker ignores taps and the bottom bar
    // lly_bom is hidden.
    var isEdit: Boolean = false

    override fun immersionStatusBarView(): View {
        return findViewById(R.id.view_statusBar)
    }

    override fun init() {
        super.init()
        tv_title.text = getString(R.string.app_title_invoice_all_add)

        // Clearing first keeps the list at exactly two entries if init runs again.
        types.clear()
        types.add(PopChooseBean("common", "普通发票"))
        types.add(PopChooseBean("special", "增值税专项发票"))

        current_type = types[0]
        isEdit = intent.getBooleanExtra("isEdit", false)
        if (isEdit) {
            lly_bom.visibility = View.GONE
            // Edit mode reads the record back as a Serializable extra. This matches startThis,
            // which adds the record only when isEdit is true.
            data = intent.getSerializableExtra("data") as InvoiceAll
            setData()
        } else {
            lly_bom.visibility = View.VISIBLE
            showView()
        }
    }

    // Copies the record into the form and makes every field non-focusable so it can't be edited.
    // An invoice_type other than "common" or "special" leaves current_type at the default from
    // init. showView then rewrites the label set here from current_type's name.
    private fun setData() {
        data?.run {
            if (invoice_type == "common") {
                tv_store_type.text = "普通发票"
                current_type = types[0]
            } else if (invoice_type == "special") {
                tv_store_type.text = "增值税专项发票"
                current_type = types[1]
            }
            showView()

            et_company.setText(company)
            et_company.isFocusable = false
            et_company.isFocusableInTouchMode = false

            et_code.setText(tax_no)
            et_code.isFocusable = false
            et_code.isFocusableInTouchMode = false

            et_email.setText(email)
            et_email.isFocusable = false
            et_email.isFocusableInTouchMode = false

            et_address.setText(reg_address)
            et_address.isFocusable = false
            et_address.isFocusableInTouchMode = false

            et_phone.setText(reg_phone)
            et_phone.isFocusable = false
            et_phone.isFocusableInTouchMode = false

            et_bank.setText(bank)
            et_bank.isFocusable = false
            et_bank.isFocusableInTouchMode = false

            et_bank_code.setText(bank_no)
            et_bank_code.isFocusable = false
            et_bank_code.isFocusableInTouchMode = false

            et_name.setText(name)
            et_name.isFocusable = false
            et_name.isFocusableInTouchMode = false

            et_name_phone.setText(phone)
            et_name_phone.isFocusable = false
            et_name_phone.isFocusableInTouchMode = false

            et_name_address.setText(address)
            et_name_address.isFocusable = false
            et_name_address.isFocusableInTouchMode = false
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_invoice_all_add
    }

    override fun needImmersion(): Boolean {
        return true
    }

    override fun statusBarLight(): Boolean {
        return false
    }

    // Opens the type picker anchored at the type label. Picking an entry stores it and refreshes
    // the visible sections.
    fun onClickForChooseType(@Suppress("UNUSED_PARAMETER") view: View) {
        if (!isEdit) {
            PopChooseShow.showPop(this, tv_store_type, "请选择类型", types,
                    object : OnPopChooseListener {
                        override fun onItemClick(data: PopChooseBean, position: Int) {
                            current_type = data
                            showView()
                        }
                    })
        }
    }

    // Sets the type label and shows the field groups for the type: "common" shows lly_ordinary_02
    // and hides both lly_other groups, and "special" does the reverse. A null or unknown id leaves
    // visibility unchanged.
    private fun showView() {
        tv_store_type.text = current_type?.name
        if (current_type?.id == "common") {
            lly_other_01.visibility = View.GONE
            lly_ordinary_02.visibility = View.VISIBLE
            lly_other_02.visibility = View.GONE
        } else if (current_type?.id == "special") {
            lly_other_01.visibility = View.VISIBLE
            lly_ordinary_02.visibility = View.GONE
            lly_other_02.visibility = View.VISIBLE
        }
    }

    val model = InvoiceModel()

    // Validates the trimmed input and stops at the first missing field with a toast. Company and
    // tax number are always required. A "common" type needs only the email, while any other type,
    // including a null current_type, needs all seven registration, bank and recipient fields. All
    // ten values are sent whatever the type.
    @Suppress("UNUSED_PARAMETER")
    fun onClickSubmit(view: View) {
        val company = et_company.text.toString().trim()
        val code = et_code.text.toString().trim()
        val email = et_email.text.toString().trim()
        val address = et_address.text.toString().trim()
        val phone = et_phone.text.toString().trim()
        val bank = et_bank.text.toString().trim()
        val bankCode = et_bank_code.text.toString().trim()
        val name = et_name.text.toString().trim()
        val namePhone = et_name_phone.text.toString().trim()
        val nameAddress = et_name_address.text.toString().trim()
        if (company.isEmpty()) {
            showToast("请输入公司")
            return
        }
        if (code.isEmpty()) {
            showToast("请输入纳税人识别号")
            return
        }
        if (current_type?.id == "common") {
            if (email.isEmpty()) {
                showToast("请输入收票邮箱")
                return
            }
        } else {
            if (address.isEmpty()) {
                showToast("请输入注册地址")
                return
            }
            if (phone.isEmpty()) {
                showToast("请输入注册电话")
                return
            }
            if (bank.isEmpty()) {
                showToast("请输入开户银行")
                return
            }
            if (bankCode.isEmpty()) {
                showToast("请输入银行账号")
                return
            }
            if (name.isEmpty()) {
                showToast("请输入收票人姓名")
                return
            }
            if (namePhone.isEmpty()) {
                showToast("请输入收票人电话")
                return
            }
            if (nameAddress.isEmpty()) {
                showToast("请输入收票人地址")
                return
            }
        }

        // The request is set up before its callback is registered through getResult. On success
        // the caller gets RESULT_OK and this screen closes; on failure only the loading dialog is
        // dismissed.
        showLoadingDialog()
        model.addInvoice(current_type?.id ?: "", company, code, email, address, phone, bank,
                bankCode, name, namePhone, nameAddress)
        model.getResult(object : ApiInterface {
            override fun onSuccess(bean: ResponseBean) {
                dismissLoadingDialog()
                showToast("提交成功")
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun onFailed(bean: ResponseBean) {
                dismissLoadingDialog()
            }
        })
    }

    companion object {
        /**
         * Starts the screen for a result, so the caller learns of a successful submit under the
         * given request code.
         */
        fun startThis(activity: Activity, isEdit: Boolean, data: InvoiceAll?, code: Int) {
            val intent = Intent(activity, InvoiceAllAddActivity::class.java)
            intent.putExtra("isEdit", isEdit)
            if (isEdit) {
                intent.putExtra("data", data)
            }
            activity.startActivityForResult(intent, code)
        }
    }
}
