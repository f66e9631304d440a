/*
 * Contract for a form input view that can show a hint, a value and a checked mark.
 */
package com.obtalor.form;

public interface InputView {

	void setHint(String hintStr);

	/**
	 * 设置值
	 */
	void setValue(String valuestr);

	/**
	 * 设置对号状态
     */
	void setChecked(boolean checked);
}
