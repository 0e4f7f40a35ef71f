/*
 * Shows a text-input dialog whose layout is inflated through data binding in onCreateView and
 * wired up in onViewCreated. Confirm hands the trimmed text to the registered listener only when
 * it is non-empty and otherwise marks the field with an error; cancel always hands over the
 * trimmed text. The setters return this so they can be chained, but they touch the binding, so
 * they work only once the view exists, and a listener must be set before either button is pressed.
 */
package com.example.facepro.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.DialogFragment
import com.example.facepro.R
import com.example.facepro.databinding.DialogInputBinding

/**
 * 一般输入提示框
 */
@Suppress("unused")
class CustomInputDialog : DialogFragment() {
    /**
     * Assigned in onCreateView; any access before that throws an uninitialized-property exception.
     */
    private lateinit var binding: DialogInputBinding
    /**
     * Must be set through setOnBtnClickListener before a button is clicked, since both click
     * handlers call it.
     */
    private lateinit var onBtnClickListener: OnBtnClickListener

    /**
     * 按钮点击监听器
     */
    interface OnBtnClickListener {
        /**
         * 按钮点击
         */
        fun onPositiveButtonClick(dialog: CustomInputDialog, content: String)

        /**
         * 按钮点击
         */
        fun onNegativeButtonClick(dialog: CustomInputDialog, content: String)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = DataBindingUtil.inflate(
            LayoutInflater.from(context),
            R.layout.dialog_input,
            container,
            false
        )
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init()
    }

    /**
     * 初始化
     */
    private fun init() {

        /**
         * 确定按钮
         */
        binding.dialogConfirm.setOnClickListener {
            // Trimming first means input of only spaces counts as empty, e.g. "  " becomes "" and
            // gets the error instead of reaching the listener.
            if (binding.dialogContent.text.toString().trim() != "") //如果输入数据合法
                onBtnClickListener.onPositiveButtonClick(
                    this@CustomInputDialog, binding.dialogContent.text.toString().trim()
                )
            else //如果输入数据非法
                binding.dialogContent.error = binding.dialogContent.context.getString(R.string.invalid_data)
        }

        /**
         * 取消按钮
         */
        binding.dialogCancel.setOnClickListener {
            onBtnClickListener.onNegativeButtonClick(
                this@CustomInputDialog, binding.dialogContent.text.toString().trim()
            )
        }
    }

    //**********************************外部访问函数**********************************//

    /**
     * 设置输入控件提示值
     */
    fun setHintContent(hintContent: String): CustomInputDialog {
        binding.dialogContent.hint = hintContent
        return this
    }

    /**
     * 设置输入值类型
     */
    fun setInputType(inputType: Int) {
        binding.dialogContent.inputType = inputType
    }

    /**
     * 设置按钮点击监听器
     */
    fun setOnBtnClickListener(onBtnClickListener: OnBtnClickListener):
            CustomInputDialog {
        this.onBtnClickListener = onBtnClickListener
        return this
    }

    /**
     * 获取输入数据
     */
    fun getInputContent():String{
        return binding.dialogContent.text.toString().trim()
    }
}
