/*
 * Shows an on-screen keyboard whose keys are built in code. Each key press adds a '*' to a
 * read-only field and passes the key's text to Native.addInput. onCreate reads the launch extras,
 * calls Native.init and then initView. Each show method rebuilds the four rows through
 * initKeyboardLayouts, fills the key rows and ends with initCommonView, which adds the bottom row
 * of function keys. The mask and the Native input move together: input with addInput, and delete
 * with delInput. The confirm key returns result code 99 with the length from Native and closes the
 * activity.
 */
package com.calmeto.android.common.safe;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Ui;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps all keyboard state in fields that persist across rebuilds. Each switch of keyboard
 * recreates every key view, so listeners capture the settings of the build that made them.
 */
public class SafeKeyboardActivity extends Activity {

	/**
	 * Result extra key under which the confirm key returns Native.getPasswordLength for mSaveTag.
	 */
	public static final String PASSWORD_LENGTH = "pwdLen";
	/**
	 * Values read from the "inputType" launch extra. Any value other than NORMAL_INPUT or
	 * NUMBER_ONLY_INPUT takes the branch that disables the digits key.
	 */
	public static final int NORMAL_INPUT = 0;
	public static final int NUMBER_ONLY_INPUT = 1;
	public static final int ENGLISH_ONLY_INPUT = 2;
	/**
	 * Input kind codes passed to Native.addInput with each key's text: digit keys send
	 * INPUT_NUMBER, while letter and symbol keys send INPUT_LOWERCASE.
	 */
	private static final int INPUT_NUMBER = 0;
	private static final int INPUT_LOWERCASE = 1;
	private static final int INPUT_UPCASE = 2;
	private RelativeLayout mRLMain = null;
	private LinearLayout mLLContent = null;
	private LinearLayout mLLKeyboard = null;
	/**
	 * The four row layouts built by initKeyboardLayouts; indexes 0 to 2 hold character keys and
	 * index 3 holds the function keys.
	 */
	private List mKeyboardLayouts = null;
	private RelativeLayout delLayout = null;
	private RelativeLayout changeInputLayout = null;
	private TextView mTvTitle = null;
	private EditText mEtPwd = null;
	/**
	 * Set from the "save" and "saveTag" extras; when true, the confirm key calls Native.savePwd
	 * with mSaveTag before returning.
	 */
	boolean mIsSave = false;
	int mSaveTag = 0;
	/**
	 * Used both as the mode for initKeyboardLayouts and as the index of the function key to hide,
	 * so KEYBOARD_ENGLISH hides the letters key and KEYBOARD_NUMBER hides the digits key.
	 */
	private static final int KEYBOARD_ENGLISH = 0;
	private static final int KEYBOARD_NUMBER = 1;
	private static final int KEYBOARD_SIGN = 2;
	/**
	 * The current 26 letters in display order; the case toggle in showEnglishKeyboard reads this
	 * list to keep a shuffled order.
	 */
	private List mEnglishChars = null;
	private List mSignChars = null;
	private List mNumberChars = null;
	private List mButtons = null;
	/**
	 * Allocated once in onCreate and refilled by every initCommonView call, so between rebuilds it
	 * still holds the previous row's buttons.
	 */
	private Button[] mCommonButtons = null;
	// 当前输入
	private int mCurrentInput = INPUT_NUMBER;
	// 当前键盘方式
	private int mCurrentKeyboardType = 0;
	// 功能键文字
	String[] mCommonButtonsText = { "字母", "数字", "正常", "随机", "确定" };
	private int mInputType = 0;
	/**
	 * Maximum masked length, read from the "count" extra; Bundle.getInt gives 0 when the key is
	 * missing, and input then refuses every key.
	 */
	private int mInputLimitCount = 0;

	/**
	 * Remove the last input character
	 */
	final void delete() {
		// An empty field is a no-op, so Native.delInput runs only when a mask character was really
		// removed, keeping both lengths equal.
		if (this.mEtPwd.getText().length() != 0) {
			String old = this.mEtPwd.getText().toString();
			this.mEtPwd.setText(
					old.substring(0, this.mEtPwd.getText().length() - 1));
			// Puts the cursor after the last character so the field keeps showing the end of the
			// mask.
			this.mEtPwd.setSelection(this.mEtPwd.getText().length());
			Native.delInput();
		}
	}

	/**
	 * Initialize the common layout & data
	 * 
	 * @param keyboardType
	 *            0-English 1-Number 2-Sign
	 */
	private void initCommonView(final int keyboardType) {
		// 添加功能键
		for (int j = 0; j < this.mCommonButtonsText.length; j++) {
			// 获得每行按钮参数
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					Device.getInstance().getDip(this, 53));
			// Weight 1 on each function key shares the row width evenly among the visible keys;
			// GONE keys take no share.
			btParams.weight = 1;
			mCommonButtons[j] = new Button(this);
			// 设置文字
			mCommonButtons[j].setTextColor(Color.BLACK);
			mCommonButtons[j].setText(mCommonButtonsText[j]);
			mCommonButtons[j].setTextSize(Ui.getInstance().getFontSize(this,
					12));
			mCommonButtons[j].setPadding(0, 0, 0, 0);
			mCommonButtons[j].setShadowLayer(1, 1, 1, Color.WHITE);
			// 设置控制样式
			mCommonButtons[j].setTypeface(Typeface.DEFAULT_BOLD);
			mCommonButtons[j].setBackgroundDrawable(
					Ui.getInstance()
							.getControlSelector(this,
									"button_english_other_normal.9.png",
									"button_english_other_pressed.9.png",
									"button_english_other_pressed.9.png",
									"button_english_other_pressed.9.png"));
			// 设置可震动
			mCommonButtons[j].setHapticFeedbackEnabled(true);
			// 隐藏当前键盘对应的功能键
			mCommonButtons[keyboardType].setVisibility(View.GONE);
			// The hide call above runs on every pass. Before j reaches keyboardType it hides the
			// button left in the array by the previous build, and after that it hides the new one.
			// This block repeats initView's restriction on each rebuild. The null check matters on
			// the first English build: at j=0, index 1 has not been created yet, and a later pass
			// disables it once it exists.
			if (mInputType != SafeKeyboardActivity.NORMAL_INPUT) {
				if (mInputType == SafeKeyboardActivity.NUMBER_ONLY_INPUT) {
					mCommonButtons[0].setTextColor(Color.GRAY);
					mCommonButtons[0].setEnabled(false);
				} else if (mCommonButtons[1] != null) {
					mCommonButtons[1].setTextColor(Color.GRAY);
					mCommonButtons[1].setEnabled(false);
				}
			}
			// 添加点击事件
			mCommonButtons[j].setOnClickListener(new Button.OnClickListener() {
				// Keys are told apart by their label, so the text array order decides the action:
				// 0 letters, 1 digits, 2 unshuffled current keyboard, 3 shuffled current keyboard,
				// 4 confirm.
				public void onClick(View v) {
					Button buttonSrc = (Button) v;
					if (buttonSrc.getText().equals(
							SafeKeyboardActivity.this.mCommonButtonsText[0])) {
						showEnglishKeyboard(false, false, true);
					} else if (buttonSrc.getText().equals(
							SafeKeyboardActivity.this.mCommonButtonsText[1])) {
						SafeKeyboardActivity.this.showNumberKeyboard(false);
					} else if (buttonSrc.getText().equals(
							SafeKeyboardActivity.this.mCommonButtonsText[2])) {
						// The keyboardType captured from this build decides which keyboard is
						// reset; any type other than KEYBOARD_ENGLISH rebuilds the digits.
						if (keyboardType == KEYBOARD_ENGLISH) {
							showEnglishKeyboard(false, false, true);
						} else {
							SafeKeyboardActivity.this.showNumberKeyboard(false);
						}
					} else if (buttonSrc.getText().equals(
							SafeKeyboardActivity.this.mCommonButtonsText[3])) {
						if (keyboardType == KEYBOARD_ENGLISH) {
							showEnglishKeyboard(false, true, true);
						} else {
							SafeKeyboardActivity.this.showNumberKeyboard(true);
						}
					} else if (buttonSrc.getText().equals(
							SafeKeyboardActivity.this.mCommonButtonsText[4])) {
						// Saves first when requested, then puts only the length from Native into
						// the Intent under PASSWORD_LENGTH, with result code 99; the typed
						// characters are not put in it.
						Intent data = new Intent();
						if (SafeKeyboardActivity.this.mIsSave) {
							Native.savePwd(SafeKeyboardActivity.this.mSaveTag,
									"com/calmeto/android/common/crypto/TripleDes");
						}
						data.putExtra(SafeKeyboardActivity.PASSWORD_LENGTH,
								Native.getPasswordLength(
										SafeKeyboardActivity.this.mSaveTag));
						SafeKeyboardActivity.this.setResult(99, data);
						SafeKeyboardActivity.this.finish();
					}
				}
			});
			((LinearLayout) this.mKeyboardLayouts.get(3)).addView(
					mCommonButtons[j], btParams);
		}
	}

	/**
	 * Initialize the English layout & data
	 * 
	 * @param isUpcase
	 *            whether use uppercase words
	 * @param isRandom
	 *            shuffle the layout
	 * @param isNativeRandom
	 *            whether enable the native shuffle feature
	 * 
	 */
	private void initEnglishButtons(final boolean isUpcase,
			final boolean isRandom, boolean isNativeRandom) {
		// 添加字母部分
		for (int i = 0; i < 26; i++) {
			// 获得每行按钮参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Device.getInstance().getDip(this, 30),
					Device.getInstance().getDip(this, 53));
			// Copies the 30 by 53 dip size into a new params object that carries a weight; with
			// weight 1, each key gets an equal share of the spare row width.
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) params);
			btParams.weight = 1;
			// mEnglishChars must already hold 26 entries; showEnglishKeyboard fills it before
			// calling this method.
			String text = (String) this.mEnglishChars.get(i);
			Button btn = new Button(this);
			btn.setId(i);
			btn.setTextColor(Color.BLACK);
			btn.setText(text);
			btn.setTextSize(Ui.getInstance().getFontSize(this, 12));
			btn.setPadding(0, 0, 0, 0);
			btn.setShadowLayer(1, 1, 1, Color.WHITE);
			// 设置控制样式
			btn.setTypeface(Typeface.DEFAULT_BOLD);
			btn.setBackgroundDrawable(Ui.getInstance().getControlSelector(this,
					"button_english_normal.9.png",
					"button_english_pressed.9.png",
					"button_english_pressed.9.png",
					"button_english_pressed.9.png"));
			btn.setHapticFeedbackEnabled(true);

			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					// input() returns false at the length limit, and addInput is then skipped, so
					// the mask and the Native input stay the same length.
					if (input()) {
						Native.addInput(((Button) v).getText().toString(),
								SafeKeyboardActivity.INPUT_LOWERCASE);
					}
				}
			});

			// Splits the 26 letters into rows of 10, 9 and 7 keys, which matches the QWERTY rows
			// q..p, a..l and z..m when unshuffled.
			if (i < 10) {
				((LinearLayout) this.mKeyboardLayouts.get(0)).addView(btn,
						btParams);
			} else if ((i >= 10) && (i < 19)) {
				((LinearLayout) this.mKeyboardLayouts.get(1)).addView(btn,
						btParams);
			} else if ((i >= 19) && (i < 26)) {
				LinearLayout.LayoutParams uParams = new LinearLayout.LayoutParams(
						Device.getInstance().getDip(this, 40),
						Device.getInstance().getDip(this, 53));
				// The case toggle goes before the first key of the third row and backspace after
				// the last, so that row reads toggle, 7 letters, backspace.
				if (i == 19) {
					// 添加大小写切换按钮
					this.changeInputLayout = new RelativeLayout(this);
					// Passes the captured isUpcase flipped and isRandom unchanged with
					// isNativeShuffle false, so a shuffled layout keeps its current order and only
					// changes case.
					changeInputLayout.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							SafeKeyboardActivity.this.showEnglishKeyboard(
									!isUpcase, isRandom, false);
						}
					});
					changeInputLayout.setPadding(0, 0, 0, 0);
					changeInputLayout.setBackgroundDrawable(
							Ui.getInstance()
									.getControlSelector(this,
											"button_english_other_normal.9.png",
											"button_english_other_pressed.9.png",
											"button_english_other_pressed.9.png",
											"button_english_other_pressed.9.png"));
					ImageView view = new ImageView(this);
					view.setImageBitmap(Ui.getInstance()
							.getBitmapFromAssetFile(this, "keyboard_upcase.png"));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					// Centres the icon inside the key.
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					changeInputLayout.addView(view, layoutParams);
					((LinearLayout) this.mKeyboardLayouts.get(2))
							.addView(changeInputLayout, uParams);
				}
				((LinearLayout) this.mKeyboardLayouts.get(2)).addView(btn,
						btParams);
				// 添加退格按钮
				if (i == 25) {
					// delLayout is replaced on every build, so the field points at the backspace
					// key of the keyboard built last.
					this.delLayout = new RelativeLayout(this);
					LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(
							Device.getInstance().getDip(this, 60),
							Device.getInstance().getDip(this, 53));
					delLayout.setBackgroundDrawable(Ui.getInstance()
							.getControlSelector(this,
									"button_english_other_normal.9.png",
									"button_english_other_pressed.9.png",
									"button_english_other_pressed.9.png",
									"button_english_other_pressed.9.png"));
					delLayout.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							SafeKeyboardActivity.this.delete();
						}
					});
					ImageView delImageView = new ImageView(this);
					delImageView.setImageBitmap(
							Ui.getInstance().getBitmapFromAssetFile(this,
									"keyboard_backspace_press.png"));
					RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.WRAP_CONTENT,
							RelativeLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
					delLayout.addView(delImageView, layoutParams);
					((LinearLayout) this.mKeyboardLayouts.get(2))
							.addView(delLayout, delParams);
				}
			}
		}
	}

	/** * 初始化键盘部分布局信息 */
	private void initKeyboardLayouts(int mode) {
		// Clearing both the list and mLLKeyboard lets every show method rebuild from scratch;
		// without it, new rows would pile up below the old ones.
		this.mKeyboardLayouts.clear();
		this.mLLKeyboard.removeAllViews();
		// Always builds four rows, because the key builders index rows 0 to 3.
		for (int i = 0; i < 4; i++) {
			LinearLayout ll = new LinearLayout(this);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.leftMargin = Device.getInstance().getDip(this, 3);
			params.rightMargin = Device.getInstance().getDip(this, 3);
			// 第2排下的键盘
			if ((mode == 0) && (i == 1)) {
				params.leftMargin = Device.getInstance().getDip(this, 20);
				params.rightMargin = Device.getInstance().getDip(this, 20);
			} else if (mode == 1) {
				params.leftMargin = Device.getInstance().getDip(this, 10);
				params.rightMargin = Device.getInstance().getDip(this, 10);
			}
			ll.setLayoutParams(params);
			this.mKeyboardLayouts.add(ll);
			this.mLLKeyboard.addView(ll);
		}
	}

	/**
	 * Builds the view tree: a root RelativeLayout with a grey vertical panel pinned to the bottom,
	 * holding the title, the masked field and the keyboard rows.
	 */
	private void initView() {
		// 初始化控件
		this.mRLMain = new RelativeLayout(this);
		this.mLLContent = new LinearLayout(this);
		RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The second argument is read as the rule's anchor; RESULT_OK is -1, the same value as
		// RelativeLayout.TRUE, so this acts as a plain true.
		contentParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RESULT_OK);
		this.mLLContent.setPadding(0, Device.getInstance().getDip(this, 5), 0,
				Device.getInstance().getDip(this, 5));
		this.mLLContent.setBackgroundColor(Color.GRAY);
		this.mLLContent.setOrientation(LinearLayout.VERTICAL);
		this.mRLMain.addView(this.mLLContent, contentParams);
		this.mTvTitle = new TextView(this);
		LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		titleParams.setMargins(Device.getInstance().getDip(this, 3), 0,
				Device.getInstance().getDip(this, 3), 0);
		this.mTvTitle.setText("示例安全键盘");
		this.mTvTitle.setTextColor(Color.WHITE);
		this.mTvTitle.setTextSize(Ui.getInstance().getFontSize(this, 12));
		this.mLLContent.addView(this.mTvTitle, titleParams);
		this.mEtPwd = new EditText(this);
		LinearLayout.LayoutParams pwdEditParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		pwdEditParams.setMargins(Device.getInstance().getDip(this, 3), 0,
				Device.getInstance().getDip(this, 3), 0);
		// With no key listener, the system keyboard cannot edit the field; only input and delete
		// change its text.
		this.mEtPwd.setKeyListener(null);
		this.mEtPwd.setSingleLine();
		this.mLLContent.addView(this.mEtPwd, pwdEditParams);
		// add KeyboardView
		this.mLLKeyboard = new LinearLayout(this);
		LinearLayout.LayoutParams keyboardParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		this.mLLKeyboard.setBackgroundColor(Color.GRAY);
		this.mLLKeyboard.setOrientation(LinearLayout.VERTICAL);
		this.mLLContent.addView(this.mLLKeyboard, keyboardParams);
		// Must exist before showEnglishKeyboard, because initKeyboardLayouts clears it.
		this.mKeyboardLayouts = new ArrayList();
		// 添加按钮
		showEnglishKeyboard(false, false, true);
		if (mInputType != SafeKeyboardActivity.NORMAL_INPUT) {
			if (mInputType == SafeKeyboardActivity.NUMBER_ONLY_INPUT) {
				showNumberKeyboard(false);
				// Greys the buttons of the last build, matching what initCommonView applies on
				// each rebuild.
				mCommonButtons[0].setTextColor(Color.GRAY);
				mCommonButtons[0].setEnabled(false);
			} else {
				mCommonButtons[1].setTextColor(Color.GRAY);
				mCommonButtons[1].setEnabled(false);
			}
		}
		// Content is set only here, after onCreate has already requested FEATURE_NO_TITLE, as
		// Android requires.
		setContentView(this.mRLMain);
	}

	/**
	 * Only equality with the limit is tested, which is enough because length grows one at a time
	 * from 0. For example, a count of 6 refuses the seventh key, while a negative count never
	 * matches and sets no limit.
	 */
	final boolean input() {
		if (this.mEtPwd.getText().toString()
				.length() == mInputLimitCount)
			return false;
		String old = this.mEtPwd.getText().toString();
		this.mEtPwd.setText(old + "*");
		this.mEtPwd.setSelection(this.mEtPwd.getText().length());
		return true;
	}

	/**
	 * Display English keyboard
	 * 
	 * @param isUppercase
	 *            whether use uppercase words
	 * @param isShuffle
	 *            is disorder the keyboard layout
	 * @param isNativeShuffle
	 *            whether take the order from the native random numbers
	 */
	final void showEnglishKeyboard(boolean isUppercase, boolean isShuffle,
			boolean isNativeShuffle) {
		// Rows are rebuilt and the letter list is refilled before initEnglishButtons reads both.
		initKeyboardLayouts(KEYBOARD_ENGLISH);
		String[] chars = null;
		// 打乱排列
		if (isShuffle) {
			chars = new String[26];
			// 获取随机数
			if (isNativeShuffle) {
				int[] order = Native.getRandomNumbers(26);
				for (int i = 0; i < order.length; i++) {
					// Each native entry is used as an offset from 'a' (97) or 'A' (65); for
					// example, an entry of 2 yields "c" or "C".
					char char4 = (char) ((isUppercase ? 65 : 97) + order[i]);
					chars[i] = Character.toString(char4);
				}
			} else {
				// 保持当前顺序，只切换大小写
				for (int i = 0; i < this.mEnglishChars.size(); i++) {
					// Flips case by 32 while keeping the current order, e.g. 'q' (113) becomes 'Q'
					// (81). This expects the list to hold the opposite case, which the case toggle
					// ensures by passing !isUpcase.
					char order = (char) (isUppercase ? (((String) this.mEnglishChars
							.get(i)).charAt(0)
							- 32)
							: (((String) this.mEnglishChars.get(i)).charAt(0)
									+ 32));
					chars[i] = Character.toString(order);
				}
			}
		}
		// 正常排列
		else {
			// Unshuffled layouts come from a fixed QWERTY string, split on spaces into 26 entries.
			if (!isUppercase) {
				String str = "q w e r t y u i o p a s d f g h j k l z x c v b n m";
				chars = str.split(" ");
			} else {
				String str = "Q W E R T Y U I O P A S D F G H J K L Z X C V B N M";
				chars = str.split(" ");
			}
		}
		// The list is refilled in place, so a later case toggle sees this order.
		this.mEnglishChars.clear();
		for (int i = 0; i < chars.length; i++) {
			this.mEnglishChars.add(chars[i]);
		}
		initEnglishButtons(isUppercase, isShuffle, isNativeShuffle);
		initCommonView(KEYBOARD_ENGLISH);
	}

	final void showNumberKeyboard(boolean isShuffle) {
		initKeyboardLayouts(KEYBOARD_NUMBER);

		String[] chars = null;
		// 打乱排列
		if (isShuffle) {
			// Each random entry becomes a key label as its decimal text, e.g. 7 gives "7".
			int[] order = Native.getRandomNumbers(10);
			chars = new String[10];
			for (int i = 0; i < order.length; i++) {
				chars[i] = "" + order[i];
			}

			// 正常排列
		} else {
			String str = "0 1 2 3 4 5 6 7 8 9";
			chars = str.split(" ");
		}
		this.mNumberChars.clear();
		for (int i = 0; i < chars.length; i++) {
			this.mNumberChars.add(chars[i]);
		}
		// 添加数字部分
		for (int i = 0; i < 10; i++) {

			// 获得每行按钮参数
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Device.getInstance().getDip(this, 30),
					Device.getInstance().getDip(this, 53));
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) params);
			btParams.weight = 1;
			String text = (String) this.mNumberChars.get(i);
			Button btn = new Button(this);
			btn.setId(i);
			btn.setTextColor(Color.BLACK);
			btn.setText(text);
			btn.setTextSize(Ui.getInstance().getFontSize(this, 12));
			btn.setPadding(0, 0, 0, 0);
			btn.setShadowLayer(1, 1, 1, Color.WHITE);
			// 设置控制样式
			btn.setTypeface(Typeface.DEFAULT_BOLD);
			btn.setBackgroundDrawable(Ui.getInstance().getControlSelector(this,
					"button_english_normal.9.png",
					"button_english_pressed.9.png",
					"button_english_pressed.9.png",
					"button_english_pressed.9.png"));
			btn.setHapticFeedbackEnabled(true);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (input()) {
						Native.addInput(((Button) v).getText().toString(),
								SafeKeyboardActivity.INPUT_NUMBER);
					}
				}
			});
			// Digits go 4, 4 and 2 across the rows. Backspace follows the last digit on row 2 with
			// weight 2, so it takes a double share of that row's spare width.
			if (i < 4) {
				((LinearLayout) this.mKeyboardLayouts.get(0)).addView(btn,
						btParams);
			} else if ((i >= 4) && (i < 8)) {
				((LinearLayout) this.mKeyboardLayouts.get(1)).addView(btn,
						btParams);
			} else {
				((LinearLayout) this.mKeyboardLayouts.get(2)).addView(btn,
						btParams);
			}
			// 添加退格按钮
			if (i == 9) {
				this.delLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(
						Device.getInstance().getDip(this, 60),
						Device.getInstance().getDip(this, 53));
				delParams.weight = 2;
				this.delLayout.setBackgroundDrawable(Ui.getInstance()
						.getControlSelector(this,
								"button_english_other_normal.9.png",
								"button_english_other_pressed.9.png",
								"button_english_other_pressed.9.png",
								"button_english_other_pressed.9.png"));
				this.delLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SafeKeyboardActivity.this.delete();
					}
				});
				ImageView delImageView = new ImageView(this);
				delImageView.setImageBitmap(
						Ui.getInstance().getBitmapFromAssetFile(this,
								"keyboard_backspace_press.png"));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				this.delLayout.addView(delImageView, layoutParams);
				((LinearLayout) this.mKeyboardLayouts.get(2))
						.addView(this.delLayout, delParams);
			}
		}
		// The function row is built last, after the key rows exist, because it adds to row 3.
		initCommonView(KEYBOARD_NUMBER);
	}

	/**
	 * Builds a 28-key symbol keyboard in rows of 10, 10 and 8, with backspace ending the third
	 * row, then the function row with the key at index 2 hidden.
	 */
	private void showSignKeyboard(boolean hu) {
		initKeyboardLayouts(KEYBOARD_SIGN);
		this.mSignChars = new ArrayList();
		// Splitting on spaces gives exactly 28 entries, the count the loop below reads.
		String str = "! @ # $ % ^ & * ( ) _ + - = { } [ ] : ; \" ' < > ? , . /";
		String[] chars = str.split(" ");
		for (int i = 0; i < chars.length; i++) {
			this.mSignChars.add(chars[i]);
		}
		for (int i = 0; i < 28; i++) {
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					Device.getInstance().getDip(this, 30),
					Device.getInstance().getDip(this, 53));
			LinearLayout.LayoutParams btParams = new LinearLayout.LayoutParams(
					(ViewGroup.MarginLayoutParams) params);
			btParams.weight = 1;
			String text = (String) this.mSignChars.get(i);
			Button btn = new Button(this);
			btn.setId(i);
			btn.setTextColor(Color.BLACK);
			btn.setText(text);
			btn.setTextSize(
					Device.getInstance().getDip(this, 12));
			btn.setPadding(0, 0, 0, 0);
			btn.setShadowLayer(1, 1, 1, Color.WHITE);
			// 设置控制样式
			btn.setTypeface(Typeface.DEFAULT_BOLD);
			btn.setBackgroundDrawable(Ui.getInstance().getControlSelector(this,
					"button_english_normal.9.png",
					"button_english_pressed.9.png",
					"button_english_pressed.9.png",
					"button_english_pressed.9.png"));
			btn.setHapticFeedbackEnabled(true);
			btn.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if (input()) {
						Native.addInput(((Button) v).getText().toString(),
								SafeKeyboardActivity.INPUT_LOWERCASE);
					}
				}
			});
			if (i < 10) {
				((LinearLayout) this.mKeyboardLayouts.get(0)).addView(btn,
						btParams);
			} else if ((i >= 10) && (i < 20)) {
				((LinearLayout) this.mKeyboardLayouts.get(1)).addView(btn,
						btParams);
			} else {
				((LinearLayout) this.mKeyboardLayouts.get(2)).addView(btn,
						btParams);
			}
			// 添加退格按钮
			if (i == 27) {
				this.delLayout = new RelativeLayout(this);
				LinearLayout.LayoutParams delParams = new LinearLayout.LayoutParams(
						Device.getInstance().getDip(this, 60),
						Device.getInstance().getDip(this, 53));
				this.delLayout.setBackgroundDrawable(Ui.getInstance()
						.getControlSelector(this,
								"button_english_other_normal.9.png",
								"button_english_other_pressed.9.png",
								"button_english_other_pressed.9.png",
								"button_english_other_pressed.9.png"));
				this.delLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						SafeKeyboardActivity.this.delete();
					}
				});
				ImageView delImageView = new ImageView(this);
				delImageView.setImageBitmap(
						Ui.getInstance().getBitmapFromAssetFile(this,
								"keyboard_backspace_press.png"));
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
				this.delLayout.addView(delImageView, layoutParams);
				((LinearLayout) this.mKeyboardLayouts.get(2))
						.addView(this.delLayout, delParams);
			}
		}
		initCommonView(KEYBOARD_SIGN);
	}

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Order matters here: the window feature is requested before initView sets content,
		// Native.init runs before any key can be pressed, and the lists and button array exist
		// before initView uses them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 初始化JNI
		Native.init();
		this.mEnglishChars = new ArrayList();
		this.mNumberChars = new ArrayList();
		mCommonButtons = new Button[mCommonButtonsText.length];
		// 读取启动参数
		Bundle extras = getIntent().getExtras();
		// "save" must be present and true; "saveTag" then gives the tag passed to Native.savePwd
		// and Native.getPasswordLength.
		if ((extras != null) && (extras.containsKey("save"))
				&& (extras.getBoolean("save"))) {
			this.mIsSave = true;
			this.mSaveTag = extras.getInt("saveTag");
		}
		if (extras != null) {
			// Missing keys read as 0 from Bundle.getInt, which means NORMAL_INPUT and a length
			// limit of 0.
			mInputType = extras.getInt("inputType");
			this.mInputLimitCount = extras.getInt("count");
		}
		initView();
	}

}
