/*
 * Runs whole payments under Robolectric: a merchant order starts GuiderActivity, which starts the
 * plugin activity. The tests drive the plugin's current module by typing into its fields and
 * clicking its foot button, polling until the next page or toast appears. Setup requests go
 * straight through NetManager to the in-process PayServer, whose balance, paid flag, SMS codes and
 * sessions the tests set or read. The server is reset before each test, so state carries over only
 * within one test. result follows the answer back to the merchant and reads its lines.
 */
package com.calmeto.android.plugin.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.calmeto.android.biz.net.NetManager;
import com.calmeto.android.biz.net.NetSetting;
import com.calmeto.android.biz.plugin.activity.GuiderActivity;
import com.calmeto.android.common.utils.Device;
import com.calmeto.android.common.view.YeepayAlertDialog;
import com.calmeto.android.core.net.action.BaseRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayBindCardAction.FastPayBindCardRequest;
import com.calmeto.android.core.net.action.fastpay.FastPayInfoVerifyAction.FastPayInfoVerifyRequest;
import com.calmeto.android.core.net.action.member.MemberRegisterAction.MemberRegisterRequest;
import com.calmeto.android.plugin.YeepaySDK;
import com.calmeto.android.plugin.fastpay.module.FastPayBankInfoView;
import com.calmeto.android.plugin.fastpay.module.FastPayBankListView;
import com.calmeto.android.plugin.fastpay.module.FastPayPayResultView;
import com.calmeto.android.plugin.fastpay.module.SmsVerificationView;
import com.calmeto.android.plugin.module.AccountView;
import com.calmeto.android.plugin.module.NoAccountView;

import org.cocos2dx.FishingJoy2.Launch;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import standin.pay.PayServer;

/**
 * Each way to pay, from the merchant demo through GuiderActivity and the plugin's
 * pages against the payment server stand-in, to the result the merchant gets back; then the rules
 * they rest on (limits, trade password, SMS code, the guider's retry).
 */
@RunWith(RobolectricTestRunner.class)
public class PaymentFlowsTest {
	/**
	 * PHONE is the member's own phone; OTHER_PHONE serves as a card's bank phone that differs from
	 * it.
	 */
	private static final String PHONE = "13800138000", PWD = "246810", OTHER_PHONE = "13900001111";
	private YeepaySDK merchant;
	/**
	 * The order's intent and request code, kept so result can dispatch the answer under that code.
	 */
	private ShadowActivity.IntentForResult order;
	private ActivityController<GuiderActivity> guider;
	/**
	 * The plugin activity of the latest start; page, fields, texts and submit act on it.
	 */
	private SDKSingleActivity plugin;

	@Before
	public void server() throws Exception {
		PayServer.start();
		PayServer.reset();
	}

	/** The merchant demo's order for the amount, through GuiderActivity to the plugin's home page. */
	private SDKViewModule start(String amount) throws Exception {
		// Each start replaces merchant, order, guider and plugin, so a test that starts twice
		// drives only the newest order.
		merchant = Launch.orderForm("10012345678", amount);
		// Clicking the form's first button starts the order for a result.
		Launch.views(merchant.getWindow().getDecorView(), Button.class).get(0).performClick();
		order = shadowOf(merchant).getNextStartedActivityForResult();
		shadowOf(merchant).getNextStartedActivity();
		guider = Robolectric.buildActivity(GuiderActivity.class, order.intent).setup();
		plugin = Robolectric.buildActivity(SDKSingleActivity.class, Launch.nextStarted(guider.get())).setup().get();
		return plugin.mModule;
	}

	/**
	 * This device's member, registered as the register page sends it (1002), with a balance; a
	 * first visit lets GuiderActivity set the hosts.
	 */
	private void member(boolean needPsd, String balance) throws Exception {
		// The extra visit is skipped once the pay host is known.
		if (NetSetting.FASY_PAY_BIZ_URL == null) {
			start("1.00");
		}
		Context app = RuntimeEnvironment.getApplication();
		MemberRegisterRequest register = new MemberRegisterRequest("1002", "1.1");
		register.mPhoneNo = PHONE;
		register.mTrxPsd = PWD;
		register.mIMEI = Device.getInstance().getIMEI(app);
		register.mIMSI = Device.getInstance().getIMSI(app);
		register.mModel = Device.getInstance().getProductModel();
		register.mChannel = "normal";
		register.mIsNeedPsd = needPsd;
		call(register);
		// The balance is set on the server directly, not through a request.
		PayServer.setBalance(PHONE, balance);
	}

	/** A card bound to the member as the card page checks it (8004) and the bind step sends it (8003). */
	private void boundCard(String bankPhone) {
		FastPayInfoVerifyRequest card = new FastPayInfoVerifyRequest("8004", "1.1");
		card.mPhoneNo = PHONE;
		card.mBankId = "ICBCCREDIT";
		card.mCardNO = "6222020200112233445";
		card.mBankPhone = bankPhone;
		card.mAmount = "1.00";
		call(card);
		call(new FastPayBindCardRequest("8003", "1.1", PHONE, PWD));
	}

	private static void call(BaseRequest request) {
		// Asserts nCode 0, so a setup request the server refuses stops the test at that step.
		assertEquals(0, NetManager.getInstance().doAccess(NetSetting.FASY_PAY_BIZ_URL, request, "k3y0f24charsForTheTest00").nCode);
	}

	private <T extends SDKViewModule> T page(final Class<T> type) throws Exception {
		// Waits until the plugin shows that module, since modules change asynchronously.
		until(() -> type.isInstance(plugin.mModule));
		return type.cast(plugin.mModule);
	}

	private static void until(Callable<Boolean> done) throws Exception {
		// Checks first, then fails after 20 s, or else lets Launch.idle(30) run before checking
		// again. fail throws, which ends the test.
		for (long end = System.currentTimeMillis() + 20000; !done.call(); Launch.idle(30)) {
			if (System.currentTimeMillis() > end) {
				fail("timed out");
			}
		}
	}

	/** Runs the action and returns the toast it leads to. */
	private static String toast(Runnable action) throws Exception {
		// Cleared first, so a toast from an earlier step cannot end the wait.
		ShadowToast.reset();
		action.run();
		until(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private List<View> fields() {
		return Launch.views(plugin.getWindow().getDecorView(), EditText.class);
	}

	/** Focuses the field and types the text a character at a time, as a user does. */
	private static void type(View field, String text) {
		field.requestFocus();
		((EditText) field).setText("");
		// Appending one character at a time lets per-keystroke formatting, such as the card
		// number's grouping, run as it would for a user.
		for (char c : text.toCharArray()) {
			((EditText) field).append(String.valueOf(c));
		}
	}

	private void submit() {
		// Clicks the module's own submit button and returns at once, whatever the click starts.
		plugin.mModule.mFootButton.performClick();
	}

	private String texts() {
		StringBuilder out = new StringBuilder();
		// EditText and Button extend TextView, so typed text and button labels are included too.
		for (View view : Launch.views(plugin.getWindow().getDecorView(), TextView.class)) {
			out.append(((TextView) view).getText()).append('\n');
		}
		return out.toString();
	}

	/** Picks an entry of a dialog's list (the pay modes). */
	private static void choose(View spinner, int index) {
		spinner.performClick();
		ListView list = (ListView) Launch.views(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class).get(0);
		list.performItemClick(null, index, index);
	}

	/**
	 * "完成" on the result page hands the bundle to GuiderActivity with CLEAR_TOP; the manifest
	 * makes it singleTop, so it gets onNewIntent, sets the result and finishes, and the merchant's
	 * onActivityResult shows it. The result is dispatched under the order's request code: the
	 * shadow's own lookup goes by intent filter, which the plugin's intent back to Guider shares.
	 */
	private String[] result() throws Exception {
		submit();
		Intent back = shadowOf(plugin).getNextStartedActivity();
		assertEquals(GuiderActivity.class.getName(), back.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertEquals(ActivityInfo.LAUNCH_SINGLE_TOP, plugin.getPackageManager()
				.getActivityInfo(new ComponentName(plugin, GuiderActivity.class), 0).launchMode);
		guider.newIntent(back);
		assertTrue(guider.get().isFinishing());
		shadowOf(merchant).internalCallDispatchActivityResult(null, order.requestCode,
				shadowOf(guider.get()).getResultCode(), shadowOf(guider.get()).getResultIntent());
		List<View> shown = Launch.views(merchant.getWindow().getDecorView(), TextView.class);
		// The sixth TextView in the merchant's window holds the answer, one field per line;
		// assertPaid and the failure tests read it by index.
		return ((TextView) shown.get(5)).getText().toString().split("\n");
	}

	/** A paid result: return code 0, the order's amount, and the server's hmac equals the merchant's own. */
	private void assertPaid(String amount) throws Exception {
		assertTrue(texts().contains("付款成功！"));
		String[] shown = result();
		assertEquals("0", shown[6]);
		assertEquals(amount, shown[2]);
		assertEquals(shown[8], shown[4]);
	}

	@Test
	public void balancePayWithTheTradePassword() throws Exception {
		member(true, "100.00");
		AccountView account = (AccountView) start("12.00");
		assertTrue(texts().contains("账户余额：100.00 元"));
		assertEquals("请输入支付密码", toast(this::submit));
		type(fields().get(0), "111111");
		// Each wrong password lowers the tries left and clears the field, so the right one is
		// typed fresh.
		assertEquals("密码错误，还可以尝试4次", toast(this::submit));
		assertEquals("", ((EditText) fields().get(0)).getText().toString());
		type(fields().get(0), PWD);
		// With the server's paid flag off, even the correct password ends in the not-yet-paid
		// toast and the account page stays. The retry therefore types the password again.
		assertEquals("支付未完成：付款未到账", toast(this::submit));
		assertTrue(plugin.mModule == account);
		PayServer.setPaid(true);
		type(fields().get(0), PWD);
		submit();
		page(FastPayPayResultView.class);
		assertPaid("12.00");
	}

	@Test
	public void boundFastPayCard() throws Exception {
		member(true, "0.00");
		boundCard(PHONE);
		start("12.00");
		// The bound card shows as its bank and the last four digits of 6222020200112233445, i.e.
		// 3445.
		assertTrue(texts().contains("快捷：工商银行信用卡(3445)"));
		type(fields().get(0), PWD);
		assertEquals("支付未完成：付款未到账", toast(this::submit));
		PayServer.setPaid(true);
		// No retyping here: the password typed before the failed try is still in the field.
		submit();
		page(FastPayPayResultView.class);
		assertPaid("12.00");
	}

	@Test
	public void newBankCardWithTheSmsCode() throws Exception {
		// With no member, this device gets the no-account page; clicking group 1, child 0 of its
		// list opens the new-card page.
		assertTrue(start("12.00") instanceof NoAccountView);
		((ExpandableListView) Launch.views(plugin.getWindow().getDecorView(), ExpandableListView.class).get(0))
				.performItemClick(null, 1, 0);
		page(FastPayBankInfoView.class);
		// An empty form is refused first on the card number.
		assertEquals("请检查您的银行卡卡号是否填写正确", toast(this::submit));
		List<View> form = fields(); // card no., name, id no., bank phone, MMYY, CVV2 (ICBC's flags 111111)
		String[] typed = { "6222020200112233445", "王小明", "110101199001011234", OTHER_PHONE, "0328", "123" };
		for (int i = 0; i < typed.length; i++) {
			type(form.get(i), typed[i]);
		}
		// Typing one character at a time lets the field group the 19 digits in fours: 6222 0202
		// 0011 2233 445.
		assertEquals("6222 0202 0011 2233 445", ((EditText) form.get(0)).getText().toString());
		submit();
		page(SmsVerificationView.class);
		assertTrue(texts().contains("请输入手机号(" + OTHER_PHONE + ") 收到的短信验证码。"));
		Button resend = (Button) Launch.views(plugin.getWindow().getDecorView(), Button.class).get(0);
		// The resend button starts disabled, on a 59-second countdown.
		assertEquals("获取短信( 59 )", resend.getText().toString());
		assertFalse(resend.isEnabled());
		String code = PayServer.smsCode(OTHER_PHONE);
		// Any code other than the real one will do; the choice only has to differ from it.
		type(fields().get(0), code.equals("000000") ? "000001" : "000000");
		assertEquals("验证码错误", toast(this::submit));
		type(fields().get(0), code);
		assertEquals("支付未完成：付款未到账", toast(this::submit));
		// Idling 61 s of main-looper time runs the countdown out and re-enables the button.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
		assertEquals("获取短信", resend.getText().toString());
		assertTrue(resend.isEnabled());
		resend.performClick();
		// Resending starts a new countdown and puts a new code on the server, which the final try
		// types.
		until(() -> !resend.isEnabled() && PayServer.smsCode(OTHER_PHONE) != null);
		assertEquals("获取短信( 59 )", resend.getText().toString());
		PayServer.setPaid(true);
		type(fields().get(0), PayServer.smsCode(OTHER_PHONE));
		submit();
		page(FastPayPayResultView.class);
		assertPaid("12.00");
	}

	@Test
	public void rechargeThenPay() throws Exception {
		member(true, "5.00");
		boundCard(PHONE);
		Locale device = Locale.getDefault();
		// Under a comma locale the remainder must still read 7.0 (12.00 less 5.00). The default is
		// restored in finally so later tests keep the device locale.
		Locale.setDefault(Locale.GERMANY); // a device that writes decimals with a comma
		try {
			start("12.00");
		} finally {
			Locale.setDefault(device);
		}
		assertTrue(texts().contains("余额不足，剩余的 7.0 元用银行卡支付"));
		type(fields().get(0), PWD);
		submit();
		page(FastPayBankListView.class);
		// The extra idling gives the card list time to fill before its first item is clicked.
		Launch.idle(100);
		ListView cards = (ListView) Launch.views(plugin.getWindow().getDecorView(), ListView.class).get(0);
		assertEquals("支付未完成：付款未到账", toast(() -> cards.performItemClick(null, 0, 0)));
		PayServer.setPaid(true);
		cards.performItemClick(null, 0, 0);
		page(FastPayPayResultView.class);
		assertPaid("12.00");
	}

	/**
	 * No password while needPsd is off and today's sum with this order stays under uLimit (200);
	 * the master account's day limit (bLimit 3000) is checked before anything is sent.
	 */
	@Test
	public void dayLimitsAndTheNoPasswordThreshold() throws Exception {
		member(false, "5000.00");
		PayServer.setPaid(true);
		start("150.00");
		// 150.00 is under the 200 limit with nothing paid today, so no password field appears.
		assertTrue(fields().isEmpty());
		submit();
		page(FastPayPayResultView.class);
		assertPaid("150.00");
		start("60.00");
		// The paid 150 plus this 60 makes 210, over 200, so the password field returns. This order
		// is never paid.
		assertEquals(1, fields().size());
		start("2900.00");
		type(fields().get(0), PWD);
		// 150 paid plus 2900 makes 3050, over 3000, so the order is refused with a toast and the
		// account page stays.
		assertEquals("已经超过日交易限额，无法在进行支付，请尝试用其他账户支付！", toast(this::submit));
		assertTrue(plugin.mModule instanceof AccountView);
	}

	/** The fifth wrong trade password locks the account: the failure page, and the merchant is told. */
	@Test
	public void wrongTradePasswordsLockTheAccount() throws Exception {
		member(true, "100.00");
		start("12.00");
		for (int left = 4; left > 0; left--) {
			// Typing 111114 down to 111111 gives four distinct wrong passwords, each toasting one
			// try fewer.
			type(fields().get(0), "11111" + left);
			assertEquals("密码错误，还可以尝试" + left + "次", toast(this::submit));
		}
		// The fifth wrong password leads to the result page instead of a toast.
		type(fields().get(0), "111110");
		submit();
		page(FastPayPayResultView.class);
		assertTrue(texts().contains("失败原因：密码错误次数过多，账户已锁定"));
		// The merchant's first line reports the failure with code 1.
		assertEquals("支付失败 code is 1", result()[0]);
	}

	/** Codes must have six digits; the third wrong one ends the payment on the failure page. */
	@Test
	public void smsCodeChecks() throws Exception {
		member(true, "0.00");
		// A bank phone other than the member's sends this payment through the SMS page, unlike
		// boundFastPayCard.
		boundCard(OTHER_PHONE);
		start("12.00");
		type(fields().get(0), PWD);
		submit();
		page(SmsVerificationView.class);
		// Five digits are refused with a format toast and do not count as a wrong code.
		type(fields().get(0), "12345");
		assertEquals("请检查您的短信验证码是否正确", toast(this::submit));
		String wrong = PayServer.smsCode(OTHER_PHONE).equals("000000") ? "000001" : "000000";
		type(fields().get(0), wrong);
		assertEquals("验证码错误", toast(this::submit));
		assertEquals("验证码错误", toast(this::submit));
		// The field still holds the wrong code, so this third wrong submit ends the payment.
		submit();
		page(FastPayPayResultView.class);
		assertTrue(texts().contains("付款失败！"));
		assertTrue(texts().contains("失败原因：验证码错误次数过多，支付失败"));
		assertEquals("支付失败 code is 1", result()[0]);
	}

	/** A lost session at the merchant-settings step: "重试" repeats that step only (2005, then 1001). */
	@Test
	public void guiderRetriesTheStepThatFailed() throws Exception {
		// A first order lets GuiderActivity set the hosts before the executor is held.
		start("1.00");
		List<Runnable> held = new ArrayList<Runnable>();
		// AsyncTask work now queues in held instead of running, so each request step runs only
		// when the test pops it.
		ShadowPausedAsyncTask.overrideExecutor(held::add);
		merchant = Launch.orderForm("10012345678", "12.00");
		Launch.views(merchant.getWindow().getDecorView(), Button.class).get(0).performClick();
		GuiderActivity guider = Robolectric.buildActivity(GuiderActivity.class, shadowOf(merchant).getNextStartedActivity()).setup().get();
		held.remove(0).run(); // 1009 and 8006
		Launch.idle(50);
		// Sessions expire between steps, so the 2005 step fails and the guider offers a retry
		// dialog.
		PayServer.expireSessions();
		held.remove(0).run(); // 2005: no consult data
		Launch.idle(50);
		Dialog retry = ShadowDialog.getLatestDialog();
		assertTrue(retry instanceof YeepayAlertDialog && retry.isShowing());
		for (View button : Launch.views(retry.getWindow().getDecorView(), Button.class)) {
			if ("重试".equals(((Button) button).getText().toString())) {
				button.performClick();
			}
		}
		int requests = 0;
		// Runs queued tasks until the guider starts the plugin. Exactly two tasks, with none left
		// over, shows that the retry redid only the failed step.
		for (Intent next = null; next == null; next = shadowOf(guider).getNextStartedActivity()) {
			held.remove(0).run();
			Launch.idle(50);
			requests++;
		}
		assertEquals(2, requests);
		assertTrue(held.isEmpty());
	}
}
