/*
 * Inserts spaces into card numbers as they are typed and caps the length of whichever form field
 * has focus. It reads and writes fields of the owning FastPayBankInfoView. afterTextChanged first
 * sets mEtBeVerifyLength to the focused field and picks its limit, then regroups the card number
 * into blocks of four. beforeTextChanged must run first in each edit, because it stores the
 * previous text and length that afterTextChanged compares against.
 */
package com.calmeto.android.plugin.fastpay.module;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * <p>
 * Description: 银行卡号自动加空格 TextView Watcher
 * </p>
 */
class BankCardTextWatcher implements TextWatcher {
	private boolean isDelete;
	private int selectionStart, selectionEnd; // 光标选择起始和结束位置
	/**
	 * Set by beforeTextChanged, and read in afterTextChanged for the over-limit check.
	 */
	private CharSequence previousText;
	/**
	 * Length of the text just before the edit; a new length at or below it is treated as a
	 * deletion.
	 */
	private int prevStart;
	FastPayBankInfoView bankInfoView;

	BankCardTextWatcher(FastPayBankInfoView oBankCardInputModule) {
		super();
		bankInfoView = oBankCardInputModule;
		isDelete = true; // 是否删除字符
		prevStart = 0;
	}

	/**
	 * The limit comes from the focused field: 23 for the card number (room for 19 digits plus four
	 * spaces), 4 for month/year, 11 for phone and 3 for CVV2. If no tracked field has focus,
	 * length stays 0 and only the spacing step can run.
	 */
	public void afterTextChanged(Editable editable) {
		int length = 0;
		// 长度限制，如：卡号是23
		if ((bankInfoView.mEtCardNumber != null)
				&& bankInfoView.mEtCardNumber.isFocused()) {
			bankInfoView.mEtBeVerifyLength = bankInfoView.mEtCardNumber;
			length = 23;
		} else if ((bankInfoView.mEtMonthYear != null)
				&& bankInfoView.mEtMonthYear.isFocused()) {
			bankInfoView.mEtBeVerifyLength = bankInfoView.mEtMonthYear;
			length = 4;
		} else if ((bankInfoView.mEtBindPhoneNumber != null)
				&& bankInfoView.mEtBindPhoneNumber.isFocused()) {
			bankInfoView.mEtBeVerifyLength = bankInfoView.mEtBindPhoneNumber;
			length = 11;
		} else if ((bankInfoView.mEtCVV2 != null)
				&& bankInfoView.mEtCVV2.isFocused()) {
			bankInfoView.mEtBeVerifyLength = bankInfoView.mEtCVV2;
			length = 3;
		}

		// 若超出最大限制
		if (bankInfoView.mEtBeVerifyLength != null && length > 0) {
			selectionStart = bankInfoView.mEtBeVerifyLength
					.getSelectionStart(); // 用于恢复光标位置
			selectionEnd = bankInfoView.mEtBeVerifyLength.getSelectionEnd();
			// When over the limit, removes the span from one before the cursor up to the selection
			// end, which drops the character just typed. It then re-sets the text and puts the
			// cursor back where it was.
			if (previousText.length() > length) {
				editable.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				bankInfoView.mEtBeVerifyLength.setText(editable);
				bankInfoView.mEtBeVerifyLength.setSelection(tempSelection);
				return;
			}
		}

		// 添加空格
		if (bankInfoView.mEtBeVerifyLength == bankInfoView.mEtCardNumber) {
			// 获取总字符数
			int editLength = editable.toString().length();
			// 判断为删除或添加
			if (prevStart >= editLength) {
				// A shorter or equal length counts as a deletion, so spaces are not re-inserted
				// while the user backspaces.
				isDelete = true;
			} else {
				isDelete = false;
			}

			// 添加字符且长度超过4时
			if ((editLength > 4) && !isDelete) {
				// 由于TextWatcher的setText会有递归过程，所以在setText改变被监听的EditText时，需要释放监听，待执行结束后加入
				bankInfoView.mEtCardNumber.removeTextChangedListener(bankInfoView.mTextWatcher);
				// 定义光标初始位置为4 为5时，输入4位，会导致再增加一位时，没有空格加入
				int j = 4;
				// 复制当前输入字符串
				StringBuilder stringBuilder = new StringBuilder(
						editable.toString().replace(" ", ""));
				// 循环至最新输入字符的最后一位
				while (j < stringBuilder.length()) {
					// 当前位是否为每5个字符的第5个，即每4个字符后加入一空格
					if ((j + 1) % 5 == 0) {
						// 检查该位是否有空格，否则加入空格
						if (stringBuilder.charAt(j) == ' ') {
							j += 5;
						} else {
							// Spaces were stripped above, so every fifth slot (indexes 4, 9, 14,
							// 19) gets one inserted. For example, "12345" becomes "1234 5": at
							// j=4, (4+1)%5 is 0 and a space goes in before the "5".
							stringBuilder.insert(j, ' ');
							j++;
						}
					} else {
						j++;
					}
				}
				// setText is called while this watcher is detached; otherwise it would fire
				// afterTextChanged again on its own output.
				bankInfoView.mEtCardNumber.setText(stringBuilder.toString());
				bankInfoView.mEtCardNumber.addTextChangedListener(bankInfoView.mTextWatcher); // 添加被释放的自己
				// Past 23 characters the cursor is left where setText put it; otherwise it moves
				// to the end of the regrouped text.
				if (stringBuilder.length() > 23) {
					return;
				}
				bankInfoView.mEtCardNumber.setSelection(stringBuilder.length());
			}
		}
		
	}

	/**
	 * Runs before every change and fills the fields that afterTextChanged uses to tell deletion
	 * from insertion.
	 */
	public void beforeTextChanged(CharSequence text, int start, int count,
			int after) {
		// 存储修改前的字符串
		previousText = text;
		// 存储修改前的字符串长度
		prevStart = text.toString().length();

	}

	public void onTextChanged(CharSequence text, int start, int before, int count) {

	}
}
