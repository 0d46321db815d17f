/*
 * Drives the payment plugin from end to end under Robolectric. Each test builds the merchant
 * demo's order and passes the intent it starts through GuiderActivity into SDKSingleActivity. It
 * then types, ticks and taps by the texts and hints the pages show, and checks which module class
 * sits in mModule, what the page says and which toast appeared. PayServer is started and reset
 * before each test so members, paid and pending switches never carry over, and each test sets its
 * switches before the flow begins. The plugin's background tasks run on real threads kept in
 * workers, and the await helpers idle the main looper in 50 ms steps until a page, a toast or
 * quiet threads appear, giving up after 30 s.
 */
package com.calmeto.android.plugin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.android.internal.telephony.ISms;
import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.activity.single.Page;
import com.calmeto.android.common.safe.Native;
import com.calmeto.android.common.safe.SafeKeyboardActivity;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.core.net.action.member.MemberRegisterAction.MemberRegisterRequest;
import com.calmeto.android.core.net.action.nonbank.NonBankCardPostInfoAction.NonBankCardPostInfoResponse;
import com.calmeto.android.plugin.YeepaySDK;
import com.calmeto.android.plugin.fastpay.module.FastPayAuthView;
import com.calmeto.android.plugin.fastpay.module.FastPayBankInfoView;
import com.calmeto.android.plugin.fastpay.module.FastPayBindCardResultView;
import com.calmeto.android.plugin.fastpay.module.FastPayChangeAccountView;
import com.calmeto.android.plugin.fastpay.module.FastPayPayResultView;
import com.calmeto.android.plugin.fastpay.module.RegisterAndBindCardView;
import com.calmeto.android.plugin.fastpay.module.SmsVerificationView;
import com.calmeto.android.plugin.module.AccountView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankCardInfoView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankCardPayAuthView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayBalance2MemberResultView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayResultBusyView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayResultView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonBankPayView;
import com.calmeto.android.plugin.nonbankcardpay.module.NonCardPayChangeAccountView;
import com.calmeto.android.plugin.nonbankcardpay.module.RegisterAndBalance2MemberView;

import org.cocos2dx.FishingJoy2.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSmsManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.pay.PayServer;

/**
 * Member login, register and bind (pages 5, 6, 11, 12; with a SIM by an upstream SMS,
 * without by account and password), change account and unbind (pages 10, 13), the prepaid game card
 * (pages 14, 16, 19, 20) and the safe keyboard, each from the merchant demo through GuiderActivity
 * and SDKSingleActivity against the payment server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentMemberAndCardTest {
	/**
	 * SIM becomes the phone's subscriber id in sim(); KEY is the key member() hands to
	 * NetManager.doAccess with its register request.
	 */
	private static final String SIM = "460001234567890", KEY = "abcdefghijklmnopqrstuvwx";
	/** The threads the plugin's tasks run on; the prepaid polls sleep 10 s, and an interrupt skips a sleep. */
	private final List<Thread> workers = new CopyOnWriteArrayList<Thread>();
	/**
	 * Set by every plugin() call so that merchantResult can deliver the plugin's return intent to
	 * the same GuiderActivity; a test that calls plugin() twice keeps only the second one.
	 */
	private ActivityController<GuiderActivity> guider;

	@Before
	public void server() throws Exception {
		PayServer.start();
		// Clears what earlier tests left on the server, such as registered members and the paid or
		// pending switches.
		PayServer.reset();
		// Granted up front so the plugin's reads of the phone state and its SMS sending are not
		// refused by the shadow application.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission.READ_PHONE_STATE, permission.SEND_SMS);
		// Each AsyncTask runs on a new thread of its own instead of the paused looper's executor,
		// and is recorded so that awaitIdle can wait for it and step can interrupt its sleeps.
		ShadowPausedAsyncTask.overrideExecutor(task -> {
			Thread worker = new Thread(task);
			workers.add(worker);
			worker.start();
		});
	}

	@Test
	public void prepaidCardUnpaidShowsTheFailedCardsAndReturnsFailureToTheMerchant() throws Exception {
		SDKSingleActivity plugin = gameCard(plugin());
		type(plugin, "请输入密码", "654321"); // a password without a card number
		click(plugin, "确 定");
		// The missing card number is refused on the spot: the toast is read right after the click,
		// with no waiting, and the card info page stays.
		assertEquals("请输入卡号", lastToast());
		assertTrue(plugin.mModule instanceof NonBankCardInfoView);
		type(plugin, "请输入卡号", "1234567890123");
		click(plugin, "确 定");
		// PayServer is not switched to paid, so the card settles unpaid; skipping sleeps cuts each
		// poll's 10 s wait short.
		await(plugin, NonBankPayResultView.class, true);
		String page = texts(plugin);
		// The failed card's row shows the last four digits of the number, so 1234567890123 gives
		// 0123, followed by the amount 0.00 and its status.
		assertTrue(page, page.contains("付款失败！") && page.contains("0123\n0.00\n无效"));
		click(plugin, "完 成");
		assertEquals(1, merchantResult(plugin));
	}

	@Test
	public void prepaidCardPaidMovesTheRestToAnAccountRegisteredBySms() throws Exception {
		PayServer.setPaid(true);
		SDKSingleActivity plugin = gameCard(plugin());
		// With a SIM present the auth page offers registering by an upstream text instead of an
		// account and password.
		sim(plugin);
		payAndMoveTheRest(plugin);
		await(plugin, NonBankCardPayAuthView.class, false);
		// PayServer takes this phone number as the sender of the text, and the register page then
		// shows it after the colon.
		upstreamSms(plugin, "13912345678", "立 即 认 证");
		await(plugin, RegisterAndBalance2MemberView.class, false);
		assertTrue(texts(plugin).contains("：13912345678"));
		type(plugin, "交易密码", "abc123");
		// The confirmation differs by one character, which is refused by a local toast and leaves
		// the page in place for the retry.
		type(plugin, "确认交易密码", "abc124");
		click(plugin, "确 定 并 充 值");
		assertEquals("密码不一致，请重新输入", lastToast());
		type(plugin, "确认交易密码", "abc123");
		click(plugin, "确 定 并 充 值");
		await(plugin, NonBankPayBalance2MemberResultView.class, false);
		// The 10 元 card paid the 1.00 order, so 9.00 is left and moved into the new account.
		assertTrue(texts(plugin).contains("充值成功！") && texts(plugin).contains("：13912345678\n账户余额：9.00 元"));
		click(plugin, "完 成");
		// 0 is the paid code the merchant receives.
		assertEquals(0, merchantResult(plugin));
	}

	@Test
	public void prepaidCardPayerWithoutSimLogsInToMoveTheRest() throws Exception {
		PayServer.setPaid(true);
		SDKSingleActivity plugin = gameCard(plugin());
		member("13912345678", "abc123", "111111111111111"); // a member of another phone
		payAndMoveTheRest(plugin);
		// No SIM was set, so the auth page asks for account and password rather than sending a
		// text.
		await(plugin, NonBankCardPayAuthView.class, false);
		type(plugin, "账户", "13912345678");
		type(plugin, "输入交易密码", "abc123");
		click(plugin, "立 即 认 证");
		await(plugin, NonBankPayBalance2MemberResultView.class, false);
		assertTrue(texts(plugin).contains("充值成功！") && texts(plugin).contains("：13912345678\n账户余额：9.00 元"));
	}

	@Test
	public void prepaidCardPayerWithoutSimRegistersToMoveTheRest() throws Exception {
		PayServer.setPaid(true);
		SDKSingleActivity plugin = gameCard(plugin());
		payAndMoveTheRest(plugin);
		await(plugin, NonBankCardPayAuthView.class, false);
		// With neither SIM nor account, this link opens the register page, where the phone number
		// is typed rather than taken from a text.
		click(plugin, "我没有易宝账户");
		await(plugin, RegisterAndBalance2MemberView.class, false);
		type(plugin, "易宝账户（仅支持手机）", "13912345678");
		type(plugin, "交易密码", "abc123");
		type(plugin, "确认交易密码", "abc123");
		click(plugin, "确 定 并 充 值");
		await(plugin, NonBankPayBalance2MemberResultView.class, false);
		assertTrue(texts(plugin).contains("：13912345678\n账户余额：9.00 元"));
	}

	@Test
	public void accountHolderPaysByGameCardAndMovesTheRestIntoTheAccount() throws Exception {
		PayServer.setPaid(true);
		// A first run of the flow comes before the member is registered to this device's IMEI, so
		// the second run starts a new order that finds the account.
		plugin();
		member("13800000001", "abc123", Device.getInstance().getIMEI(RuntimeEnvironment.getApplication()));
		SDKSingleActivity plugin = plugin();
		// With an account, the game card is reached through the other bank cards entry and its
		// choice dialog rather than the home list.
		click(plugin, "其他银行卡");
		choose("游戏点卡");
		click(plugin, "确 定");
		await(plugin, NonBankCardInfoView.class, false);
		payAndMoveTheRest(plugin);
		// Already logged in, the payer skips the auth page and goes straight to the balance
		// result.
		await(plugin, NonBankPayBalance2MemberResultView.class, false);
		assertTrue(texts(plugin).contains("充值成功！") && texts(plugin).contains("：13800000001\n账户余额：9.00 元"));
	}

	@Test
	public void prepaidCardStillProcessingAfterNinePollsShowsTheBusyPage() throws Exception {
		// While pending, every status poll answers that the card is still being processed.
		PayServer.setPrepaidPending(true);
		SDKSingleActivity plugin = gameCard(plugin());
		type(plugin, "请输入卡号", "1234567890123");
		type(plugin, "请输入密码", "654321");
		// Counting begins after the card fields are filled, so only the requests set off by the
		// confirm click are counted.
		int[] requests = countRequests();
		click(plugin, "确 定");
		await(plugin, NonBankPayResultBusyView.class, true);
		assertEquals(10, requests[0]); // 5002 and nine 5004
		click(plugin, "稍 后 通 知");
		// Asking to be told later needs a phone number; without one no request is sent and the
		// count stays at 10.
		assertEquals("请输入手机号码", lastToast());
		type(plugin, "手机号码", "13912345678");
		click(plugin, "稍 后 通 知");
		// Sleeps are not skipped here since the single request involves no polling.
		awaitIdle(false);
		assertEquals(11, requests[0]); // 5007, answered on the same page
		assertTrue(plugin.mModule instanceof NonBankPayResultBusyView);
		click(plugin, "继 续 等 待"); // still processing after nine more polls: the busy page again
		// Resuming the wait runs nine more polls, so 11 + 9 gives 20.
		awaitIdle(true);
		assertEquals(20, requests[0]);
		assertTrue(plugin.mModule instanceof NonBankPayResultBusyView);
		// Cleared before the last resume so that the next poll settles the card.
		PayServer.setPrepaidPending(false);
		click(plugin, "继 续 等 待"); // settled unpaid (843)
		await(plugin, NonBankPayResultView.class, true);
		assertTrue(texts(plugin).contains("付款失败！"));
	}

	@Test
	public void postedCardsRefusedWithAResultCodeShowTheMessageAndStay() throws Exception {
		SDKSingleActivity plugin = gameCard(plugin());
		// The response is handed straight to the page's listener with no server round trip, to
		// check how a refusing code is shown.
		NonBankCardPostInfoResponse refused = new NonBankCardPostInfoResponse();
		refused.nCode = 842;
		refused.strErrorMsg = "卡号或密码错误";
		((NonBankCardInfoView) plugin.mModule).onTaskResponseListener(refused);
		assertEquals("卡号或密码错误", lastToast());
		assertTrue(plugin.mModule instanceof NonBankCardInfoView);
	}

	@Test
	public void cardPayerRegistersBySmsAndBindsTheCard() throws Exception {
		PayServer.setPaid(true);
		SDKSingleActivity plugin = paidByNewCard(plugin());
		sim(plugin);
		check(plugin, "银行卡绑定到手机");
		click(plugin, "绑 定 银 行 卡");
		await(plugin, FastPayAuthView.class, false);
		upstreamSms(plugin, "13912345678", "立 即 认 证");
		await(plugin, RegisterAndBindCardView.class, false);
		assertTrue(texts(plugin).contains("：13912345678\n"));
		type(plugin, "交易密码", "abc12");
		type(plugin, "确认交易密码", "abc12");
		click(plugin, "确 定");
		// abc12 has five characters, below the six to twenty allowed, so matching fields alone are
		// not enough.
		assertEquals("请输入6-20位数字或者字母组成的密码", lastToast());
		type(plugin, "交易密码", "abc123");
		type(plugin, "确认交易密码", "abc123");
		click(plugin, "确 定");
		await(plugin, FastPayBindCardResultView.class, false);
		assertTrue(texts(plugin), texts(plugin).contains("绑定成功！") && texts(plugin).contains("13912345678"));
	}

	@Test
	public void cardPayerWithoutSimLogsInWithPasswordAndSmsCodeAndBindsTheCard() throws Exception {
		PayServer.setPaid(true);
		SDKSingleActivity plugin = paidByNewCard(plugin());
		member("13912345678", "abc123", "111111111111111"); // a member of another phone
		check(plugin, "银行卡绑定到手机");
		click(plugin, "绑 定 银 行 卡");
		await(plugin, FastPayAuthView.class, false);
		type(plugin, "账户", "13912345678");
		type(plugin, "输入交易密码", "abc124");
		click(plugin, "立 即 认 证");
		// awaitToast waits for a new toast because the password is checked by the server, unlike
		// the local checks above.
		assertTrue(awaitToast().startsWith("密码错误"));
		// A wrong password empties the field, so the retyped password replaces it rather than
		// adding to it.
		assertEquals("", field(plugin, "输入交易密码").getText().toString());
		type(plugin, "输入交易密码", "abc123");
		click(plugin, "立 即 认 证");
		// Even the right password leads on to an SMS code check on this phone without a SIM.
		await(plugin, SmsVerificationView.class, false);
		// PayServer.smsCode returns the code it sent to that phone.
		type(plugin, "输入短信校验码", PayServer.smsCode("13912345678"));
		click(plugin, "下 一 步");
		await(plugin, FastPayBindCardResultView.class, false);
		assertTrue(texts(plugin), texts(plugin).contains("绑定成功！"));
	}

	@Test
	public void memberChangesToAnotherAccountAndUnbindsIt() throws Exception {
		plugin();
		member("13800000001", "abc123", Device.getInstance().getIMEI(RuntimeEnvironment.getApplication())); // the master account of this phone
		member("13900000002", "xyz789", "111111111111111");
		SDKSingleActivity plugin = plugin();
		assertTrue(plugin.mModule instanceof AccountView);
		clickAccount(plugin, "13800000001");
		await(plugin, FastPayChangeAccountView.class, false);
		click(plugin, "使用其他帐号");
		await(plugin, FastPayAuthView.class, false);
		type(plugin, "账户", "13900000002");
		type(plugin, "输入交易密码", "xyz788");
		click(plugin, "确 定");
		assertTrue(awaitToast().startsWith("密码错误"));
		type(plugin, "输入交易密码", "xyz789");
		click(plugin, "确 定");
		await(plugin, AccountView.class, false);
		// After logging in the other account, the home page shows it as the current one.
		assertTrue(texts(plugin).contains("13900000002"));
		clickAccount(plugin, "13900000002");
		await(plugin, FastPayChangeAccountView.class, false);
		// The list holds the current account first, then the master account, then the link to use
		// another.
		assertTrue(texts(plugin), texts(plugin).contains("已绑定账户：\n13900000002\n13800000001\n使用其他帐号"));
		assertEquals(1, accountRow(plugin, "13800000001").getChildCount()); // the master account has no delete mark
		// The second child of a row without the master mark is its delete mark; clicking it
		// unbinds through a background task, which awaitIdle waits for.
		accountRow(plugin, "13900000002").getChildAt(1).performClick();
		awaitIdle(false);
		assertFalse(texts(plugin).contains("13900000002"));
		click(plugin, "确 定");
		await(plugin, AccountView.class, false);
		// Confirming returns to the home page with the master account as the one left.
		assertTrue(texts(plugin).contains("13800000001"));
	}

	/**
	 * Pages 13 and 17 (change account and pay of the prepaid card pages) only open each other, so
	 * the test opens page 13 as page 17 does, with the account extras GuiderActivity handed on.
	 */
	@Test
	public void prepaidPagesChangeToAnotherAccountAndUnbindIt() throws Exception {
		plugin();
		member("13800000001", "abc123", Device.getInstance().getIMEI(RuntimeEnvironment.getApplication()));
		member("13900000002", "xyz789", "111111111111111");
		SDKSingleActivity plugin = plugin();
		// Page carries the change account view id and the extras GuiderActivity put on the
		// plugin's intent.
		plugin.newScr(new Page(SDKSingleActivity.VIEW_ID_NONBANK_CARD_PAY_CHANGE_ACCOUNT, plugin.getIntent().getExtras()));
		click(plugin, "使用其他帐号");
		await(plugin, NonBankCardPayAuthView.class, false);
		type(plugin, "账户", "13900000002");
		type(plugin, "输入交易密码", "xyz789");
		click(plugin, "确 定");
		await(plugin, NonBankPayView.class, false);
		// A newly registered account holds 0.00.
		assertTrue(texts(plugin).contains("：13900000002\n账户余额：0.00 元"));
		clickAccount(plugin, "13900000002");
		await(plugin, NonCardPayChangeAccountView.class, false);
		// The master row again has only its radio button.
		assertEquals(1, accountRow(plugin, "13800000001").getChildCount());
		accountRow(plugin, "13900000002").getChildAt(1).performClick();
		awaitIdle(false);
		// Once unbound, only the master account and the link to another remain.
		assertTrue(texts(plugin), texts(plugin).contains("已绑定账户：\n13800000001\n使用其他帐号"));
		click(plugin, "确 定");
		await(plugin, NonBankPayView.class, false);
		assertTrue(texts(plugin).contains("：13800000001\n"));
	}

	@Test
	public void safeKeyboardReturnsThePasswordLengthToThePage() throws Exception {
		SDKSingleActivity plugin = plugin();
		pick(plugin, 0);
		await(plugin, FastPayBankInfoView.class, false);
		EditText cvv2 = field(plugin, "卡背面后三位数(CVV2)");
		// The focused field is the one that receives the keyboard's result later on.
		cvv2.requestFocus();
		Intent start = new Intent(plugin, SafeKeyboardActivity.class); // as setSafeKeyboardView starts it
		start.putExtra("inputType", 1);
		start.putExtra("count", 4);
		plugin.startActivityForResult(start, 0);
		// The intent the plugin started is read back from its shadow to build the keyboard, since
		// Robolectric does not start activities by itself.
		SafeKeyboardActivity keyboard = Robolectric.buildActivity(SafeKeyboardActivity.class,
				shadowOf(plugin).getNextStartedActivity()).setup().get();
		// Three digits and confirm; the result intent carries only their count, 3.
		for (String key : new String[] { "7", "0", "5", "确定" }) {
			click(keyboard.getWindow().getDecorView(), key);
		}
		assertTrue(keyboard.isFinishing());
		assertEquals(99, shadowOf(keyboard).getResultCode());
		Intent result = shadowOf(keyboard).getResultIntent();
		assertEquals(3, result.getIntExtra("pwdLen", 0));
		// The typed digits are held natively; Native.finish() gives them back, 705, while the
		// result intent never holds them.
		assertEquals("705", Native.finish());
		// Delivering the result fills the focused CVV2 field with one asterisk per digit, so a
		// length of 3 gives ***.
		shadowOf(plugin).receiveResult(start, 99, result);
		assertEquals("***", cvv2.getText().toString());
		start.putExtra("inputType", SafeKeyboardActivity.ENGLISH_ONLY_INPUT); // letters only: 数字 greyed out
		keyboard = Robolectric.buildActivity(SafeKeyboardActivity.class, start).setup().get();
		// In letters only mode the key that switches to digits is disabled.
		assertFalse(Launch.views(keyboard.getWindow().getDecorView(), Button.class).stream()
				.filter(key -> "数字".contentEquals(((Button) key).getText())).findFirst().get().isEnabled());
	}

	// ---- the merchant and the user ----

	/** The merchant demo's order (amount 1.00) through GuiderActivity to the plugin's home page. */
	private SDKSingleActivity plugin() throws Exception {
		YeepaySDK merchant = Launch.orderForm("10012345678", "1.00");
		// The demo form's first button is pay; the intent it starts is the order for
		// GuiderActivity.
		Launch.views(merchant.getWindow().getDecorView(), Button.class).get(0).performClick();
		guider = Robolectric.buildActivity(GuiderActivity.class, shadowOf(merchant).getNextStartedActivity()).setup();
		// nextStarted gives null when GuiderActivity opened no page, so the assertion stops the
		// test early.
		Intent home = Launch.nextStarted(guider.get());
		assertNotNull(home);
		SDKSingleActivity plugin = Robolectric.buildActivity(SDKSingleActivity.class, home).setup().get();
		// A short idle lets the home page's first tasks post their results before the test acts.
		Launch.idle(100);
		return plugin;
	}

	/** Home page without account: the first game card (10 元 a card) opens the prepaid card page. */
	private SDKSingleActivity gameCard(SDKSingleActivity plugin) throws Exception {
		// Group 2, first child, is the first game card.
		pick(plugin, 2);
		await(plugin, NonBankCardInfoView.class, false);
		return plugin;
	}

	/** Home page without account: pays with a new credit card and its SMS code, up to the result page. */
	private SDKSingleActivity paidByNewCard(SDKSingleActivity plugin) throws Exception {
		// Group 0, first child, opens the credit card form.
		pick(plugin, 0);
		type(plugin, "信用卡卡号", "6222000011112222");
		type(plugin, "姓名", "张三");
		type(plugin, "证件号码", "110101199001011234");
		type(plugin, "银行注册手机号", "13800001111");
		type(plugin, "有效期", "1230");
		type(plugin, "卡背面后三位数(CVV2)", "123");
		click(plugin, "提 交");
		await(plugin, SmsVerificationView.class, false);
		// The code is the one PayServer sent to the card's registered phone number.
		type(plugin, "输入短信校验码", PayServer.smsCode("13800001111"));
		click(plugin, "下 一 步");
		await(plugin, FastPayPayResultView.class, false);
		assertTrue(texts(plugin).contains("付款成功！"));
		return plugin;
	}

	/** Pays the 1.00 order with one 10 元 card and asks for the 9.00 left to go into an account. */
	private void payAndMoveTheRest(SDKSingleActivity plugin) throws Exception {
		type(plugin, "请输入卡号", "1234567890123");
		type(plugin, "请输入密码", "654321");
		click(plugin, "确 定");
		await(plugin, NonBankPayResultView.class, true);
		// The product name after the colon comes from the demo's order.
		assertTrue(texts(plugin).contains("付款成功！\n商品名称：mobilerecharge"));
		check(plugin, "余额充进账户");
		click(plugin, "立 即 充 值");
	}

	/** The row of an account on the change account page: its radio button and, unless master, its delete mark. */
	private static ViewGroup accountRow(SDKSingleActivity plugin, String phone) {
		// Radio buttons are matched by their full text; their parent is the row that also holds
		// any delete mark.
		for (View view : Launch.views(plugin.getWindow().getDecorView(), RadioButton.class)) {
			if (phone.contentEquals(((RadioButton) view).getText())) {
				return (ViewGroup) view.getParent();
			}
		}
		throw new AssertionError("no account " + phone);
	}

	/** Picks the item in the choice dialog on screen. */
	private static void choose(String item) {
		// Takes the first ListView in the latest dialog; items match by String.valueOf, so the
		// adapter's items must print as their labels.
		ListView list = (ListView) Launch.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		for (int i = 0; i < list.getCount(); i++) {
			if (item.equals(String.valueOf(list.getItemAtPosition(i)))) {
				// A null view still reaches the list's item click listener, with i as both
				// position and id.
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError("no item " + item);
	}

	private static void pick(SDKSingleActivity plugin, int group) {
		ExpandableListView list = (ExpandableListView) Launch.views(plugin.getWindow().getDecorView(), ExpandableListView.class).get(0);
		// The group is expanded first, because a child has a flat position only while its group is
		// open; the packed position of child 0 is turned into that flat position.
		list.expandGroup(group);
		list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, 0)), 0);
	}

	/** A phone with a SIM card that can send texts. */
	private static void sim(SDKSingleActivity plugin) {
		// A subscriber id makes the phone appear to have a SIM.
		shadowOf((TelephonyManager) plugin.getSystemService(Context.TELEPHONY_SERVICE)).setSubscriberId(SIM);
		// Registering an isms binder lets SmsManager find its service, so ShadowSmsManager records
		// the text the plugin sends.
		ShadowServiceManager.addBinderService("isms", ISms.class, new ISms.Default() {
			@Override
			public android.os.IBinder asBinder() {
				return new android.os.Binder();
			}
		});
	}

	/** Presses the button, sends the upstream SMS the page writes and delivers it from the phone. */
	private static void upstreamSms(SDKSingleActivity plugin, String phone, String button) {
		click(plugin, button);
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		// Destination and text are whatever the page wrote; receiveSms treats them as sent from
		// phone and returns false if it refuses them, with the text as the failure message.
		assertTrue(sms.getText(), PayServer.receiveSms(phone, sms.getDestinationAddress(), sms.getText()));
	}

	/** Registers a member on the server through the plugin's own client, bound to a phone by its IMEI. */
	private static void member(String phone, String password, String imei) {
		// Sent straight through NetManager rather than the UI, so the member exists before the
		// plugin asks for it.
		MemberRegisterRequest request = new MemberRegisterRequest("1002", "1.1");
		request.mPhoneNo = phone;
		request.mTrxPsd = password;
		request.mIMEI = imei;
		request.mIMSI = "UNKNOWN";
		request.mModel = Build.MODEL;
		request.mChannel = "normal";
		request.mIsNeedPsd = true;
		// nCode 0 means the server accepted the registration.
		assertEquals(0, NetManager.getInstance().doAccess(NetSetting.FASY_PAY_BIZ_URL, request, KEY).nCode);
	}

	/** The plugin goes back to GuiderActivity, which hands the result to the merchant: 0 paid, 1 not. */
	private int merchantResult(SDKSingleActivity plugin) {
		Intent back = shadowOf(plugin).getNextStartedActivity();
		assertEquals(GuiderActivity.class.getName(), back.getComponent().getClassName());
		// newIntent delivers the return intent to the existing GuiderActivity, which then finishes
		// with the merchant's result code.
		guider.newIntent(back);
		assertTrue(guider.get().isFinishing());
		return shadowOf(guider.get()).getResultCode();
	}

	/** Counts the requests that reach the payment server from now on. */
	private static int[] countRequests() throws Exception {
		// An array, so the handler lambda can increment it and the test can read it afterwards.
		int[] count = { 0 };
		// The server instance is read through reflection and registered again under a handler that
		// counts every exchange before passing it on, so all later requests to that host are
		// counted.
		java.lang.reflect.Field instance = PayServer.class.getDeclaredField("INSTANCE");
		instance.setAccessible(true);
		PayServer server = (PayServer) instance.get(null);
		standin.LocalHosts.register("pay-host.example", exchange -> {
			count[0]++;
			server.handle(exchange);
		});
		return count;
	}

	// ---- waiting ----

	/** Runs the main looper until the plugin shows that page (skipping the polls' sleeps if asked), 30 s at most. */
	private void await(SDKSingleActivity plugin, Class<?> page, boolean skipSleeps) throws InterruptedException {
		// Loops until mModule is of the page class or 30 s pass; the assertion afterwards names
		// the page actually shown.
		for (long end = System.currentTimeMillis() + 30000; !page.isInstance(plugin.mModule)
				&& System.currentTimeMillis() < end;) {
			step(skipSleeps);
		}
		assertTrue(page.getSimpleName() + " expected, on " + plugin.mModule, page.isInstance(plugin.mModule));
	}

	/** Runs the main looper until the plugin's tasks are done. */
	private void awaitIdle(boolean skipSleeps) throws InterruptedException {
		// Waits until no recorded worker is alive; the final idle delivers what the last task
		// posted to the main looper.
		for (long end = System.currentTimeMillis() + 30000; workers.stream().anyMatch(Thread::isAlive)
				&& System.currentTimeMillis() < end;) {
			step(skipSleeps);
		}
		Launch.idle(50);
	}

	private String awaitToast() throws InterruptedException {
		// Counts the toasts shown so far and waits for the number to grow, so an earlier toast is
		// not taken for the awaited one.
		int shown = toasts();
		for (long end = System.currentTimeMillis() + 30000; toasts() == shown && System.currentTimeMillis() < end;) {
			step(false);
		}
		return lastToast();
	}

	private void step(boolean skipSleeps) throws InterruptedException {
		if (skipSleeps) {
			// Interrupting every worker each step ends a sleep in progress; on a thread not
			// sleeping it sets the flag, which ends its next sleep at once.
			workers.forEach(Thread::interrupt);
		}
		Launch.idle(50);
	}

	private static int toasts() {
		return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
	}

	private static String lastToast() {
		return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
	}

	// ---- the screen ----

	private static String texts(SDKSingleActivity plugin) {
		StringBuilder out = new StringBuilder();
		for (View view : Launch.views(plugin.getWindow().getDecorView(), TextView.class)) {
			// Only shown views count, so hidden views don't match; every text ends with a newline,
			// letting tests match runs across neighbouring views.
			if (view.isShown()) {
				out.append(((TextView) view).getText()).append('\n');
			}
		}
		return out.toString();
	}

	/** The first shown field whose hint ends with the given text. */
	private static EditText field(SDKSingleActivity plugin, String hint) {
		for (View view : Launch.views(plugin.getWindow().getDecorView(), EditText.class)) {
			// Hints match by their ending; String.valueOf turns a missing hint into the text null
			// instead of failing.
			if (view.isShown() && String.valueOf(((EditText) view).getHint()).endsWith(hint)) {
				return (EditText) view;
			}
		}
		throw new AssertionError("no field " + hint);
	}

	/** Types into the field as a user does: it takes the focus first. */
	private static void type(SDKSingleActivity plugin, String hint, String text) {
		EditText field = field(plugin, hint);
		field.requestFocus();
		field.setText(text);
	}

	private static void check(SDKSingleActivity plugin, String label) {
		for (View view : Launch.views(plugin.getWindow().getDecorView(), CheckBox.class)) {
			if (view.isShown() && label.contentEquals(((CheckBox) view).getText())) {
				((CheckBox) view).setChecked(true);
				return;
			}
		}
		throw new AssertionError("no check box " + label);
	}

	/** Taps the account shown on a pay page ("...：phone"), which opens the change account page. */
	private static void clickAccount(SDKSingleActivity plugin, String phone) {
		for (View view : Launch.views(plugin.getWindow().getDecorView(), TextView.class)) {
			// Only clickable texts ending in the full-width colon followed by the phone number
			// qualify.
			if (view.isShown() && view.hasOnClickListeners() && ((TextView) view).getText().toString().endsWith("：" + phone)) {
				view.performClick();
				return;
			}
		}
		throw new AssertionError("no account " + phone);
	}

	private static void click(SDKSingleActivity plugin, String text) {
		click(plugin.getWindow().getDecorView(), text);
	}

	private static void click(View root, String text) {
		for (View view : Launch.views(root, TextView.class)) {
			// contentEquals compares the whole text, so a label must match exactly, spaces
			// included.
			if (view.isShown() && text.contentEquals(((TextView) view).getText())) {
				while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
					view = (View) view.getParent(); // a tap on a plain text goes to the row that takes it
				}
				view.performClick();
				return;
			}
		}
		throw new AssertionError("nothing shows " + text);
	}
}
