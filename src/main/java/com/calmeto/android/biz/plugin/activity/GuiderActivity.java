/*
 * Validates the payment extras this activity was started with, picks the server host from the
 * "environment" extra, and then runs a chain of async network steps before it launches the
 * activity class passed in the extras. The steps are: a combined version check and cache fetch,
 * then the customer settings, then either member init or member info, chosen by comparing the
 * device ids stored in the "pp" file with the current ones. Every task reports back to
 * onTaskResponseListener, which picks the next step from the concrete response type and copies
 * response data into the shared mBundle that is forwarded. mCurrentTask records the step last
 * started, so the retry dialog can rerun it. A pay result delivered later through onNewIntent
 * becomes this activity's result.
 */
package com.calmeto.android.biz.plugin.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.task.combin.CheckVersionUseAbleAndCacheTask;
import com.calmeto.android.biz.task.combin.MemberInitAndMemberInfoTask;
import com.calmeto.android.biz.task.common.CustomerSettingTask;
import com.calmeto.android.biz.task.member.MemberInfoTask;
import com.calmeto.android.common.utils.AsyncTaskEx;
import com.calmeto.android.common.utils.AsyncTaskEx.OnTaskBackToActivityListener;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.utils.Storage.FileOperator;
import com.calmeto.android.common.utils.Ui;
import com.calmeto.android.common.view.LoadingDialog;
import com.calmeto.android.common.view.YeepayAlertDialog;
import com.calmeto.android.common.view.YeepayAlertDialog.DialogParams;
import com.calmeto.android.common.view.YeepayAlertDialog.OnDialogButtonClickListener;
import com.calmeto.android.core.net.action.BaseResponse;
import com.calmeto.android.core.net.action.common.CacheAction;
import com.calmeto.android.core.net.action.common.CacheAction.CacheRequest;
import com.calmeto.android.core.net.action.common.CheckVersionUseAbleAction;
import com.calmeto.android.core.net.action.common.CustomerSettingAction;
import com.calmeto.android.core.net.action.common.CustomerSettingAction.CustomerItem;
import com.calmeto.android.core.net.action.common.CustomerSettingAction.CustomerSettingRequest;
import com.calmeto.android.core.net.action.common.CustomerSettingAction.CustomerSettingResponse;
import com.calmeto.android.core.net.action.member.MemberInfoAction;
import com.calmeto.android.core.net.action.member.MemberInitAction;
import com.calmeto.android.core.plugin.CacheHelper;

import java.security.SecureRandom;

/**
 * 导航控制Activity，负责参数校验、版本可用性检测、缓存更新、获取商户配置和帐户信息，然后进入支付插件
 * 
 * 弹出异常提示框也在此界面实现
 */
public class GuiderActivity extends Activity implements OnTaskBackToActivityListener , OnDialogButtonClickListener {

	// 参数校验错误码
	public static final int ERR_ARGS_IS_NULL = 101; // 参数错误
	/**
	 * Each value is passed straight to setResult. The tens digit groups codes by field (11x
	 * customer number, 12x amount, 13x product name) and the last digit tells empty from length or
	 * format errors.
	 */
	public static final int ERR_CUSTOME_NUMBER_IS_NULL = 111; // 客户编号为空
	public static final int ERR_CUSTOME_NUMBER_LENGTH_ERROR = 112; // 客户编号长度错误
	public static final int ERR_AMOUNT_IS_NULL = 121; // 支付金额为空
	public static final int ERR_AMOUNT_LENGTH_ERROR = 122; // 支付金额长度错误
	public static final int ERR_AMOUNT_FORMAT_ERROR = 123; // 支付金额格式错误
	public static final int ERR_PRODUCT_NAME_IS_NULL = 131; // 商品名称为空
	public static final int ERR_PRODUCT_NAME_LENGTH_ERROR = 132; // 商品名称长度错误
	public static final int ERR_REQUEST_ID_IS_NULL = 141; // 商户请求ID为空
	public static final int ERR_APPID_NOT_EQUAL_SOURCE = 151; // 客户来源不一致
	public static final int ERR_TIME_IS_NULL = 161; //  商家请求 时间为空
	public static final int ERR_HMAC_IS_NULL = 171; // 签名为空


	/**
	 * Filled from mBundle by verifyArguments; all except mAppId are copied into the
	 * customer-setting request.
	 */
	protected String mRequestId = null;					// 业务请求标识号 看文档
	protected String mCustomerNumber = null;			// 客户编号
	protected String mAmount = null;					// 交易金额 看文档
	protected String mProductName = null;				// 商品名称 看文档
	protected String mProductDesc = null;				// 商品描述
	protected String mAppId = null;						// 客户来源 看文档
	protected String mTime = null;						// 交易时间格式 看文档
	protected String mHmac = null;						// 签名 看文档

	/**
	 * mChannel is never assigned here; init sends an empty channel string instead.
	 */
	protected String mChannel = null; // 渠道号

	// 运行环境，来自启动参数
	protected String mEnvironment = null;

	protected String mYeepayAccount = null; // 易宝帐号	
	protected String mPhoneNo = null;		// 手机号码  

	/**
	 * Set from a successful member info response and copied into mBundle under the
	 * "yeepay_accounts" key for the launched activity.
	 */
	protected String[] mYeepayAccounts = null; // 易宝帐号列表
	protected String mIsChecked = null;
	protected String mMasterPhoneNo = null;
	protected String mUID = null; // 唯一id
	protected String mBalance = null;
	protected String mLimit = null;
	protected String mLimitA = null;
	protected String mLimitB = null;
	protected String mDaySum = null;
	protected String mUlimit = null;
	protected String mFastPayData = null;

	protected boolean mIsMember = false;
	/**
	 * Copied from the member info response and forwarded as "needPwd".
	 */
	protected boolean mIsNeedPsd = false;

	// 插件版本号
	private String mVersion = "1.3.0";

	// 任务常量
	private static final int TASK_CHECK_VERSION_AND_CACHE = 0; // 版本可用性检测、缓存
	/**
	 * These values are stored in mCurrentTask and switched on in dialogButtonClick to choose which
	 * step a retry reruns.
	 */
	private static final int TASK_MEMBER_INIT_AND_MEMBER_INFO = 1; // 首次登陆获取唯一号和帐号信息
	private static final int TASK__MEMBER_INFO = 2; // 不是首次登陆获取帐号信息
	private static final int TASK_CUSTOMER_SETTING = 3; // 获取商户配置

	// UI
	private LoadingDialog mLoadingDialog = null;
	private YeepayAlertDialog mAlertDialog = null;
	/**
	 * Target activity class read from the "start activitiy" extra; every launch path builds its
	 * ComponentName from it.
	 */
	private Class mClass = null;

	/**
	 * The launch extras, shared by every step; response data is added to this same Bundle before
	 * it is forwarded to mClass.
	 */
	private Bundle mBundle = null;

	/**
	 * Set just before each step starts, so it still names the failed step when the retry dialog is
	 * answered.
	 */
	private int mCurrentTask = 0;
	/**
	 * At most one task is kept; every step calls stopTask before replacing it.
	 */
	private AsyncTaskEx mTask = null;

	@Override
	public void onDialogButtonClickListener(View view, int buttonIndex){
		// Delegates so that subclasses can override dialogButtonClick instead of the listener
		// method.
		dialogButtonClick(view, buttonIndex);
	}

	/**
	 * 取消当前任务
	 */
	private void stopTask(){
		// Cancels only a task that is still running; the reference is cleared in either case.
		if (mTask != null && mTask.isRunning()){
			mTask.cancel(true);
		}
		mTask = null;
	}

	/**
	 * 隐藏加载对话框
	 */
	private void stopLoadingDialog(){
		// Nulling after cancel makes a second call a no-op, so both success and failure paths can
		// call this freely.
		if (mLoadingDialog != null){
			mLoadingDialog.cancel();
			mLoadingDialog = null;
		}
	}

	/**
	 * 隐藏显示框
	 */
	protected void cancelDialog(){
		if (null != mAlertDialog){
			mAlertDialog.cancel();
			mAlertDialog = null;
		}
	}

	/**
	 * 初始化缓存信息  比较版本
	 */
	protected void init(){

		// Not cancelable, so the user cannot dismiss it while the version, cache and setting steps
		// run one after another.
		mLoadingDialog = createLoadingDialog("请稍候...");  // 显示加载对象
		mLoadingDialog.setCancelable(false);
		mLoadingDialog.show();

		// The cache has to be initialised before loadAllVersion reads from it.
		CacheHelper.getInstance().initCache(this); 

		String version = CacheHelper.getInstance().loadAllVersion();

		// Sends the "bizType" extra and the plugin version in mVersion.
		CheckVersionUseAbleAction.CheckVersionUserAbleRequest requestA = new CheckVersionUseAbleAction.CheckVersionUserAbleRequest(
				"1009", "1.1");
		requestA.mSystem = "ANDROID";
		requestA.mBiz = mBundle.getString("bizType");
		requestA.mVersion = mVersion;
		requestA.mChannel = "";

		CacheRequest requestB = new CacheRequest("8006", "1.1", version);

		// init is also called again from the retry dialog, so any earlier task is cancelled first.
		stopTask(); // 取消上一次的请求  
		mCurrentTask = TASK_CHECK_VERSION_AND_CACHE;
		// The combined task runs both requests, each with its own URL and a fresh random key; the
		// listener handles a CacheResponse on success and a CheckVersionUserAbleResponse on
		// failure.
		mTask = new CheckVersionUseAbleAndCacheTask(this, null);
		((CheckVersionUseAbleAndCacheTask) mTask).setOnTaskBackToActivityListener(this);
		((CheckVersionUseAbleAndCacheTask) mTask).execute(requestA, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(),
				requestB, NetSetting.FASY_PAY_BIZ_URL, getRandomKey());
	}

	/**
	 * 初始化环境  存在外网 测试 本地环境  默认是外网
	 */
	private void getEnvironment(){

		// The environment match ignores case; a missing or unmatched value falls through to the
		// default host.
		mEnvironment = mBundle.getString("environment");
		if (mEnvironment != null && mEnvironment.equalsIgnoreCase("ENV_TEST"))
			NetSetting.MOBILE_RECHARGE_HOST = "http://test.pay-host.example:8080/mobile-app-server/"; // 测试
		else if (mEnvironment != null && mEnvironment.equalsIgnoreCase("103"))
			NetSetting.MOBILE_RECHARGE_HOST = "http://172.17.253.103/mobile-app-server/";
		else
			NetSetting.MOBILE_RECHARGE_HOST = "http://pay-host.example/mobile-app-server/"; // 外网
		// Every derived URL is rebuilt from the chosen host in static NetSetting fields, so this
		// must run before init, which sends to FASY_PAY_BIZ_URL.
		NetSetting.MOBILE_RECHARGE_CONSULT_URL = NetSetting.MOBILE_RECHARGE_HOST + "chargeConsult.action";
		NetSetting.MOBILE_RECHARGE_BIZ_URL = NetSetting.MOBILE_RECHARGE_HOST + "chargeController.action";
		NetSetting.FAST_PAY_HOST = NetSetting.MOBILE_RECHARGE_HOST;
		NetSetting.FASY_PAY_CONSULT_URL = NetSetting.FAST_PAY_HOST + "consult.action";
		NetSetting.FASY_PAY_BIZ_URL = NetSetting.FAST_PAY_HOST + "mobileBiz.action";
		NetSetting.COMMON_CONSULT_URL = NetSetting.FASY_PAY_CONSULT_URL;
	}

	/**
	 * 比较本地保存的imei/imsi与设备当前值，不一致时初始化会员，否则直接获取会员信息
	 */
	private void isYeepayMember(){

		// 文件内容格式: imei$imsi
		String ppData = FileOperator.getInstance().readFile(this, "pp");

		// The stored "pp" text holds imei$imsi, so index 0 of the split is the IMEI and index 1
		// the IMSI.
		String imsiFromFile = null;
		String imeiFromFile = null;
		if (ppData != null) {
			String[] strs = ppData.split("\\$");
			imsiFromFile = strs[1];
			imeiFromFile = strs[0];
		} 

		boolean isMember = false;
		String imsi = null;
		String imei = null;
		// No file, or an empty stored value, counts as a new device and leads to member init.
		if (TextUtils.isEmpty(imsiFromFile) || TextUtils.isEmpty(imeiFromFile)) {
			imsi = Device.getInstance().getIMSI(this);
			imei = Device.getInstance().getIMEI(this);
			// A null or empty IMSI, or the one listed constant, is sent as "UNKNOWN" instead.
			if (imsi == null || imsi.equals("")
					|| imsi.equals("310260000000000")) {
				imsi = "UNKNOWN";
			}
			isMember = true;

		} else {
			imsi = Device.getInstance().getIMSI(this);
			imei = Device.getInstance().getIMEI(this);

			// A change in either id leads to member init; if both match, member info is fetched
			// using the stored file text.
			if (!imsiFromFile.equals(imsi) || !imei.equals(imeiFromFile)) {
				isMember = true;
				if (imsi == null || imsi.equals("")
						|| imsi.equals("310260000000000")) {
					imsi = "UNKNOWN";
				}
			} else {
				isMember = false;
			}

		}

		mLoadingDialog.setMessage("正在获取用户信息，请稍候...");

		// Recorded before the task starts so that a retry picks the same branch.
		mCurrentTask = isMember ? TASK_MEMBER_INIT_AND_MEMBER_INFO : TASK__MEMBER_INFO;
		if (isMember) {
			MemberInitAction.MemberInitRequest request = new MemberInitAction.MemberInitRequest("1001", "1.1", imei, imsi);
			stopTask();
			mTask = new MemberInitAndMemberInfoTask(this, null);
			((MemberInitAndMemberInfoTask) mTask).setOnTaskBackToActivityListener(this);
			((MemberInitAndMemberInfoTask) mTask).execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), true);
		} else {
			// The raw "pp" file content, imei$imsi, is passed as the request argument.
			MemberInfoAction.MemberInfoRequest request = new MemberInfoAction.MemberInfoRequest("2002", "1.1", ppData, "");
			stopTask();
			mTask = new MemberInfoTask(this, null);
			((MemberInfoTask) mTask).setOnTaskBackToActivityListener(this);
			((MemberInfoTask) mTask).execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), true);
		}
	}

	/**
	 * 获取商户配置
	 */
	private void getCustomerSetting(){

		// Reached both after a successful cache save and from a retry, so the previous task is
		// cancelled first.
		stopTask();
		mCurrentTask = TASK_CUSTOMER_SETTING;

		// Carries the validated merchant fields unchanged into the request.
		CustomerItem item = new CustomerItem();
		item.customerNumber = mCustomerNumber;
		item.amount = mAmount;
		item.requestId = mRequestId;
		item.hmac = mHmac;
		item.productName = mProductName;
		item.time = mTime;

		CustomerSettingRequest request = new CustomerSettingRequest("2005", "1.1", item);

		mTask = new CustomerSettingTask(this, null);
		mTask.setOnTaskBackToActivityListener(this);
		mTask.execute(request, NetSetting.FASY_PAY_BIZ_URL, getRandomKey(), true);
	}

	/**
	 * 验证参数  
	 * @return 参数是否有效
	 */
	protected boolean verifyArguments(){

		// Checks run in a fixed order and stop at the first failure after setResult with its code;
		// onCreate then finishes the activity.
		if (getIntent() == null){
			returnErrorCode(ERR_ARGS_IS_NULL);
			return false;
		}

		if (mBundle == null){
			returnErrorCode(ERR_ARGS_IS_NULL);
			return false;
		}

		//客户编号判断
		mCustomerNumber = mBundle.getString("customerNumber");
		// The customer number must be non-empty and at most 40 characters.
		if (TextUtils.isEmpty(mCustomerNumber)){
			returnErrorCode(ERR_CUSTOME_NUMBER_IS_NULL);
			return false;
		}else if (mCustomerNumber.length() > 40){
			returnErrorCode(ERR_CUSTOME_NUMBER_LENGTH_ERROR);
			return false;
		}

		//支付金额
		mAmount = mBundle.getString("amount");
		if (TextUtils.isEmpty(mAmount)){
			returnErrorCode(ERR_AMOUNT_IS_NULL);
			return false;
		}else if (mAmount.length() > 10 || mAmount.length() < 4){
			returnErrorCode(ERR_AMOUNT_LENGTH_ERROR);
			return false;
		}

		// Digits, a dot, then exactly two decimals: "12.50" and "1234567.89" pass, "12" and
		// "12.500" do not.
		if (!(mAmount.matches("\\d+\\.\\d{2}")))
		{
			returnErrorCode(ERR_AMOUNT_FORMAT_ERROR);
			return false;
		}

		//商品名称
		mProductName = mBundle.getString("productName");
		if (TextUtils.isEmpty(mProductName)){
			returnErrorCode(ERR_PRODUCT_NAME_IS_NULL);
			return false;
		}else if (mProductName.length() > 45){
			returnErrorCode(ERR_PRODUCT_NAME_LENGTH_ERROR);
			return false;
		}

		//商户请求ID
		mRequestId = mBundle.getString("requestId");
		// Request id, time and hmac are only checked for being non-empty.
		if (TextUtils.isEmpty(mRequestId)){
			returnErrorCode(ERR_REQUEST_ID_IS_NULL);
			return false;
		}

		//请求时间格式
		mTime = mBundle.getString("time");
		if (TextUtils.isEmpty(mTime)){
			returnErrorCode(ERR_TIME_IS_NULL);
			return false;
		}

		//签名
		mHmac = mBundle.getString("hmac");
		if(TextUtils.isEmpty(mHmac))
		{
			returnErrorCode(ERR_HMAC_IS_NULL);
			return false;
		}

		//客户来源
		mAppId = mBundle.getString("appId");

		// appId is read but never checked, so it cannot fail validation.
		return true;
	}

	/**
	 *获得随机字符
	 * @return 24位由数字和大小写字母组成的随机串
	 */
	protected String getRandomKey(){
		// A new 24-character key is built for each request; each position first picks a class at
		// random and then adds an offset to '0' (48), 'a' (97) or 'A' (65); for example, class 0
		// with a draw of 7 appends '7'.
		StringBuilder builder = new StringBuilder();
		SecureRandom random = new SecureRandom();
		for (int i = 0; i < 24; i++){
			switch (Math.abs(random.nextInt()) % 3){
				case 0:
					builder.append((char)(Math.abs(random.nextInt()) % 10 + 48));
					break;
				case 1:
					builder.append((char)(Math.abs(random.nextInt()) % 26 + 97));
					break;
				case 2:
					builder.append((char)(Math.abs(random.nextInt()) % 26 + 65));
					break;
			}
		}

		return builder.toString();
	}


	/**
	 * 返回错误信息
	 * @param code
	 */
	public void returnErrorCode(final int code){

		// Only sets the result code; the caller decides when to finish.
		setResult(code);
	}


	@Override
	protected void onCreate(Bundle savedInstanceState){

		super.onCreate(savedInstanceState);
		// 请求不使用标题
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// 设置内容视图
		LinearLayout llyt = new LinearLayout(this);
		// An empty layout is the whole content; all visible UI comes from the dialogs.
		setContentView(llyt);

		// This is null when no extras were passed; verifyArguments rejects that case.
		mBundle = getIntent().getExtras();

		Log.e("version is ", mVersion);
		// 参数验证
		if (!verifyArguments()){
			this.finish();
			return;
		}

		// Read only after validation has passed.
		mClass = (Class) mBundle.getSerializable("start activitiy");

		// Must come before init so that the URLs init uses point at the chosen host.
		getEnvironment();

		// 初始化，缓存
		init();
	}

	/**
	 * 加载 进度条 实际加载过程中 
	 * @param text
	 * @return
	 */
	protected LoadingDialog createLoadingDialog(String text){
		// Spins the loading image around its own centre once every 2 seconds at constant speed,
		// without stopping.
		Animation animation = new RotateAnimation(0.0f, 360.0f,
				Animation.RELATIVE_TO_SELF, 0.5f,
				Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setRepeatCount(Animation.INFINITE);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(2000);
		animation.setRepeatCount(Animation.INFINITE);

		Ui.getInstance().preaseNinePatchDrawable(this, "loading_bg.9.png");
		Drawable d = Ui.getInstance().getDrawableFromAssetFile(this, "loading_anim.png");
		LoadingDialog loadingDialog = new LoadingDialog(this, null, d, animation, "请稍候...");

		return loadingDialog;
	}

	/**
	 * 弹出可点击的 提示框   
	 */
	protected void showReTryDialog(){

		// dialogButtonClick reruns the step in mCurrentTask on index 0 and finishes with result 1
		// on any other index.
		YeepayAlertDialog.DialogParams params = new YeepayAlertDialog.DialogParams();
		params.mTitle = "提示信息：";																
		params.mContent = "网络异常,请稍后再试...";
		params.mLeftBtnText = "重试";
		params.mRightBtnText = "取消";

		mAlertDialog = new YeepayAlertDialog(this);
		mAlertDialog.setDialogStyle(0, params, this);
		mAlertDialog.show();
	}


	/**
	 * 父类 返回值为 Object 实际子类探测返回类型 
	 */
	@Override
	public void onTaskResponseListener(Object result){

		// Every task reports here; nCode 0 means success, and the concrete response type decides
		// the next step in the chain: cache, then customer setting, then member data or a direct
		// launch.
		BaseResponse baseResponse = (BaseResponse) result;
		Intent intent = new Intent();

		if (baseResponse.nCode == 0){

			// A successful member init launches the target at once, with only the "from" marker
			// added.
			if (baseResponse instanceof MemberInitAction.MemberInitResponse){
				stopLoadingDialog();
				intent.setComponent(new ComponentName(this, mClass));
				mBundle.putString("from", "GuiderActivity");
				intent.putExtras(mBundle);
				startActivity(intent);

			}else if (baseResponse instanceof MemberInfoAction.MemberInfoResponse){
				stopLoadingDialog();

				MemberInfoAction.MemberInfoResponse memberResult = (MemberInfoAction.MemberInfoResponse) result;

				mYeepayAccounts = memberResult.mPhonesNos; // 手机号数组
				// The first phone number is treated as the login account and is forwarded as both
				// "yeepay_account" and "phoneNo".
				mYeepayAccount = memberResult.mPhonesNos[0]; // 登录手机号

				mBalance = memberResult.mBalance; // 账户余额
				mLimit = memberResult.mLimit; // 单笔限额
				mLimitA = memberResult.mLimitA; // A级限制额度
				mLimitB = memberResult.mLimitB; // B级限制额度
				mDaySum = memberResult.mDaySum; // 单日累计额度
				mUlimit = memberResult.mUlimit; // 普通用户限额详情

				mIsNeedPsd = memberResult.mNeedPsd; // 是否需要输入密码

				mFastPayData = memberResult.mFastPayData; // 快捷支付数据

				mUID = memberResult.mUID;
				mMasterPhoneNo = memberResult.mMasterPhoneNo;

				// 将加载信息存入
				mBundle.putString("uid", mUID);
				mBundle.putString("yeepay_account", mYeepayAccount);
				mBundle.putString("phoneNo", mYeepayAccount);
				mBundle.putString("balance", mBalance);
				mBundle.putString("limit", mLimit);
				mBundle.putString("limitA", mLimitA);
				mBundle.putString("limitB", mLimitB);
				mBundle.putString("daySum", mDaySum);
				mBundle.putString("uLimit", mUlimit);
				mBundle.putBoolean("needPwd", mIsNeedPsd);
				mBundle.putString("fastPayData", mFastPayData);
				mBundle.putString("masterPhoneNO", mMasterPhoneNo);
				mBundle.putStringArray("yeepay_accounts", mYeepayAccounts);

				intent.putExtras(mBundle);
				intent.setComponent(new ComponentName(this, mClass));
				startActivity(intent);

			}else if (result instanceof CacheAction.CacheResponse){

				// 保存缓存
				CacheHelper.getInstance().initCache(this);
				// initCache runs again before the new cache content is saved.
				CacheHelper.getInstance().saveCache(((CacheAction.CacheResponse) result).mCache);
				// 获取商户配置
				getCustomerSetting();

			}else if (result instanceof CustomerSettingAction.CustomerSettingResponse){

				String credit = ((CustomerSettingResponse) result).mCredit;
				String debit = ((CustomerSettingResponse) result).mDebit;
				String game = ((CustomerSettingResponse) result).mGame;
				String mobile = ((CustomerSettingResponse) result).mMobile;
				String fee = ((CustomerSettingResponse) result).mFee;

				// Each list is split on commas; game and mobile have spaces removed first, so "a,
				// b" becomes ["a","b"]. A null field adds no key.
				if (null != credit){
					mBundle.putStringArray("available credits", credit.split("\\,"));
				}

				if (null != debit){
					mBundle.putStringArray("available debits", debit.split("\\,"));
				}

				if (null != game){
					game = game.replace(" ", "");
					mBundle.putStringArray("available games", game.split("\\,"));
				}

				if (null != mobile){
					mobile = mobile.replace(" ", "");
					mBundle.putStringArray("available mobiles", mobile.split("\\,"));
				}

				if (null != fee){
					// Fee entries are split on '$' rather than on commas.
					mBundle.putStringArray("available fee", fee.split("\\$"));
				}

				// "isShow Account" defaults to true and then fetches member data first; if it is
				// false, the target is launched with no member fields.
				if (mBundle.getBoolean("isShow Account", true)){
					isYeepayMember();
				}else{
					enterPayPlugin(intent);
				}
			}

		}

		// 请求失败
		else{
			stopLoadingDialog();

			// Codes -1 and -10001 show the retry dialog whatever step failed.
			if (baseResponse.nCode == -10001 || baseResponse.nCode == -1){

				// -1 连接网络异常
				// -10001 网络异常,请重试!

				showReTryDialog(); // 弹出再来一次的Dialog

			}else if (baseResponse instanceof CheckVersionUseAbleAction.CheckVersionUserAbleResponse){
				// 版本不可用

				DialogParams params = new DialogParams();
				// A failed version check shows the server's error text with a single button.
				params.mTitle = "银行卡支付服务";
				params.mContent = baseResponse.strErrorMsg;
				params.mMiddleBtnText = "确定";

				mAlertDialog = new YeepayAlertDialog(this);
				mAlertDialog.setDialogStyle(0, params, this);
				mAlertDialog.show();

			}else if (baseResponse instanceof MemberInfoAction.MemberInfoResponse || result instanceof MemberInitAction.MemberInitResponse){

				// A failed member step with any other code still launches the target, using
				// whatever mBundle already holds.
				enterPayPlugin(intent);
			}else{

				showReTryDialog(); // 其他错误，弹出重试或取消的Dialog
			}

		}

	}

	/**
	 * 进入支付插件
	 * @param intent
	 */
	private void enterPayPlugin(Intent intent){
		// The "from" extra marks this activity as the launcher.
		intent.setComponent(new ComponentName(this, mClass));
		mBundle.putString("from", "GuiderActivity");
		intent.putExtras(mBundle);
		startActivity(intent);
	}

	/**
	 * 处理点击事件
	 */
	protected void dialogButtonClick(View v, int index){
		// The dialog is closed before any retry or exit.
		cancelDialog();

		if (0 == index){
			switch (mCurrentTask){
				case TASK_CHECK_VERSION_AND_CACHE: // 0

					init();

					break;
				case TASK_MEMBER_INIT_AND_MEMBER_INFO: // 1
				case TASK__MEMBER_INFO: // 2

					// stopLoadingDialog has released the old dialog, so a new one is created; init
					// makes its own.
					mLoadingDialog = createLoadingDialog("请稍候...");
					mLoadingDialog.show();
					isYeepayMember();

					break;
				case TASK_CUSTOMER_SETTING: // 3

					mLoadingDialog = createLoadingDialog("请稍候...");
					mLoadingDialog.show();
					getCustomerSetting();

					break;
			}
		}else{
			// Any non-retry button ends the flow with result 1, the same code a failed payment
			// returns.
			setResult(1);
			finish();
		}
	}

	// 支付插件返回支付结果
	@Override
	protected void onNewIntent(Intent newIntent) {

		super.onNewIntent(newIntent);
		// Only "paySuccess" gives result 0 with the echoed order fields; any other or missing
		// value returns 1 with no data.
		String result = newIntent.getStringExtra("payResult");
		if (!TextUtils.isEmpty(result) && result.equals("paySuccess")) {
			Intent i = new Intent();
			i.putExtra("customerNumber", newIntent
					.getStringExtra("customerNumber"));
			i.putExtra("requestId", newIntent.getStringExtra("requestId"));
			i.putExtra("amount", newIntent.getStringExtra("amount"));
			i.putExtra("time", newIntent.getStringExtra("time"));
			i.putExtra("hmac", newIntent.getStringExtra("hmac"));
			i.putExtra("appId", newIntent.getStringExtra("appId"));
			i.putExtra("returnCode", newIntent.getStringExtra("returnCode"));
			i.putExtra("errMsg", newIntent.getStringExtra("errMsg"));
			setResult(0, i);

		} else {
			setResult(1, null);
		}
		finish();
	}
}
