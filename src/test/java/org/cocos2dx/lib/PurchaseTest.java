/*
 * Checks in-app billing as reached through KeyStore.addPayment. Each test restarts the game on a
 * SIM with a chosen IMSI, which decides the carrier adapter registered next to ChukongIapAdapter.
 * The test then buys products and reads back the native success or failure callback. The billing
 * SDKs' static paid flags decide each answer and are reset after every test. start() clears
 * KeyStore's adapters, the blacklist status and the payment channel, partly by reflection, so a
 * restart begins from nothing. nativeCalls is overridden to return and forget the calls made since
 * the last look, so each assertion sees exactly one purchase's callback.
 */
package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import cn.cmgame.billing.api.GameInterface;
import cn.game189.sms.SMS;
import com.chukong.usercenter.PayHelper;
import com.infinit.MultimodeBilling.tools.PhoneInfoTools;
import com.sms.billing.OrderConfirmDialog;
import com.sms.billing.PaymentConfirmDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;

import org.cocos2dx.FishingJoy2.FishingJoy2;
import org.cocos2dx.FishingJoy2.GameHost;
import org.cocos2dx.FishingJoy2.R;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

/** Purchases asked the way the native game asks them, through KeyStore, on each billing adapter the game registered. */
public class PurchaseTest extends GameHost {

	/**
	 * The shadow telephony service, where tests set the IMSI and SIM state that the game reads at
	 * start.
	 */
	private ShadowTelephonyManager sim() {
		return shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE));
	}

	/** Starts (or starts again) the game on a phone whose SIM has the given IMSI. */
	private FishingJoy2 start(String imsi) throws Exception {
		// A previous game is taken through pause, stop and destroy first, so only one game
		// activity is live when the next one starts.
		if (game != null) {
			game.pause().stop().destroy();
		}
		// Must be set before startGame, because carrierGates shows that the IMSI's first five
		// digits decide which carrier adapter is registered.
		sim().setSubscriberId(imsi);
		// Static state of the previous game.
		registered().clear();
		// blacklistStatus is static and private, so reflection writes it back to 0 after a test
		// such as blacklistedPhoneIsRefusedSmsBilling has changed it.
		field(StatBlacklist.class, "blacklistStatus").set(null, 0);
		// Channel 0 routes purchases to the carrier adapter, as channelPicksTheAdapter shows.
		KeyStore.setPaymentChannel(0);
		return startGame();
	}

	@After
	public void unpaid() {
		GameInterface.setPaid(false);
		SMS.setPaid(false);
		PayHelper.setPaid(false);
		PhoneInfoTools.setBillingIds("", "", "");
	}

	/**
	 * Opens a private field for reading and writing; static fields are then reached with a null
	 * receiver.
	 */
	private static Field field(Class<?> type, String name) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		return field;
	}

	@SuppressWarnings("unchecked")
	private static List<PlatformBridgeListener> registered() throws Exception {
		// Returns KeyStore's own static list, not a copy, so clear() in start() empties the real
		// registrations.
		return (List<PlatformBridgeListener>) field(KeyStore.class, "adapters").get(null);
	}

	/** The native calls made since the last look, one per line. */
	@Override
	protected String nativeCalls() {
		// Idles first so that callbacks posted to the UI thread land before the read. The buffer
		// is then reset, so a following call sees only newer calls and a single purchase compares
		// equal to one trimmed line.
		idle();
		String calls = nativeLines.toString().trim();
		nativeLines.reset();
		return calls;
	}

	/** Asks for a purchase as the native game does, and lets the UI thread take it. */
	private static void buy(String productId) {
		// KeyStore hands the payment to the UI thread, and idle() runs it together with any
		// synchronous SDK answer.
		KeyStore.addPayment(productId);
		idle();
	}

	/**
	 * Depth-first walk over the view tree that clicks every Button whose trimmed text matches. It
	 * does not stop at the first match, so several matching buttons would all be clicked.
	 */
	private static void click(View view, String text) {
		if (view instanceof Button && ((Button) view).getText().toString().trim().equals(text)) {
			view.performClick();
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				click(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}

	/**
	 * Joins every TextView's text in tree order, each followed by "|". Buttons are TextViews, so
	 * their labels appear too; a view that is neither a TextView nor a ViewGroup adds "".
	 */
	private static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText() + "|";
		}
		StringBuilder all = new StringBuilder();
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}

	@Test
	public void chinaMobilePurchase() throws Exception {
		// The 46000 prefix registers CmgcBillingAdapter. The first purchase fails because
		// GameInterface answers unpaid until setPaid(true).
		start("460001234567890");
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_1", nativeCalls());
		GameInterface.setPaid(true);
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidCompleteTransaction COIN_PACK_1", nativeCalls());
		// A successful China Mobile purchase must also be recorded in GameContext under
		// CMGCBillingSuccess.
		assertTrue(GameContext.getBoolean("CMGCBillingSuccess"));
	}

	@Test
	public void chinaUnicomPurchaseSendsTheSms() throws Exception {
		FishingJoy2 activity = start("460011234567890");
		ShadowSmsManager sms = shadowOf(SmsManager.getDefault());
		// Clears any message recorded earlier, so the null check below sees only this purchase's
		// SMS.
		sms.clearLastSentTextMessageParams();
		// Portrait dialog; without the carrier's billing ids the SDK sends nothing and fails.
		buy("COIN_PACK_1");
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PaymentConfirmDialog);
		click(dialog.getWindow().getDecorView(), "确定");
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_1", nativeCalls());
		assertNull(sms.getLastSentTextMessageParams());

		// Landscape dialog, with the ids: the SMS goes out and the radio reports it sent.
		PhoneInfoTools.setBillingIds("app", "cp", "fid");
		// 0 is ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, which makes the next purchase show the
		// landscape OrderConfirmDialog instead of the portrait PaymentConfirmDialog.
		activity.setRequestedOrientation(0);
		buy("COIN_PACK_2");
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof OrderConfirmDialog);
		String shown = texts(dialog.getWindow().getDecorView());
		// The shown texts are the assertion's message, so a failure prints what the dialog really
		// says.
		assertTrue(shown, shown.contains("您即将购买：1200 coins|共需支付话费：10.0元|"));
		click(dialog.getWindow().getDecorView(), "确定");
		assertEquals("PAY01cp103fid0000", sms.getLastSentTextMessageParams().getText());
		// The sent PendingIntent's saved intent is broadcast with RESULT_OK as its initial result
		// code, which plays the radio's report that the SMS went out.
		Intent sent = shadowOf(sms.getLastSentTextMessageParams().getSentIntent()).getSavedIntent();
		activity.sendOrderedBroadcast(sent, null, null, null, Activity.RESULT_OK, null, null);
		assertEquals("native: nativeDidCompleteTransaction COIN_PACK_2", nativeCalls());
		assertEquals(activity.getString(R.string.strPaySuccess), ShadowToast.getTextOfLatestToast());

		// No delivery report within the 10 s timer: the purchase times out unpaid.
		buy("COIN_PACK_1");
		click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定");
		// Advances the main looper's clock 11 s, one past the 10 s timer, so the delayed timeout
		// runs without any delivery report arriving.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(11));
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_1", nativeCalls());
	}

	@Test
	public void chinaTelecomPurchase() throws Exception {
		start("460031234567890");
		buy("ACTIVATE_PRODUCT");
		assertEquals("native: nativeDidFailedTransaction ACTIVATE_PRODUCT", nativeCalls());
		SMS.setPaid(true);
		buy("ACTIVATE_PRODUCT");
		assertEquals("native: nativeDidCompleteTransaction ACTIVATE_PRODUCT", nativeCalls());
	}

	@Test
	public void chukongPurchaseOnAliPay() throws Exception {
		start("460001234567890");
		// Channel 4 sends purchases to Chukong's AliPay path. requestProductData answers with the
		// product's JSON: number 3, price 10 and description "1200 coins".
		KeyStore.setPaymentChannel(4);
		KeyStore.requestProductData("COIN_PACK_2");
		assertEquals("native: nativeDidReceivedProducts "
				+ "{\"productId\":\"COIN_PACK_2\",\"productNumber\":3,\"price\":10,\"description\":\"1200 coins\"}",
				nativeCalls());
		buy("COIN_PACK_2");
		// PayHelper fails every payment until setPaid(true). After that the price of 10, being
		// above zero, lets the payment succeed.
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_2", nativeCalls());
		PayHelper.setPaid(true);
		buy("COIN_PACK_2");
		assertEquals("native: nativeDidCompleteTransaction COIN_PACK_2", nativeCalls());
	}

	/** Channel 0 buys through the carrier adapter, channels 1-4 through Chukong, whatever the order they registered in. */
	@Test
	public void channelPicksTheAdapter() throws Exception {
		start("460001234567890");
		GameInterface.setPaid(true);
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidCompleteTransaction COIN_PACK_1", nativeCalls());
		// Only PayHelper now answers paid, so the second completion proves that channel 1 went to
		// Chukong and not to the carrier adapter.
		GameInterface.setPaid(false);
		PayHelper.setPaid(true);
		KeyStore.setPaymentChannel(1);
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidCompleteTransaction COIN_PACK_1", nativeCalls());
	}

	/** Which carrier adapter the game registers for a SIM, and what a purchase meets without a usable one. */
	@Test
	public void carrierGates() throws Exception {
		// Each pair is an IMSI prefix and the carrier adapter expected first in the list.
		// ChukongIapAdapter is always registered last, and 46020 gets no carrier adapter. The
		// prefix is the assertion's message.
		String[][] cases = { { "46000", "CmgcBillingAdapter," }, { "46001", "ChinaUnicomAdapter," },
				{ "46003", "SmsAdapter," }, { "46020", "" } };
		for (String[] c : cases) {
			start(c[0] + "1234567890");
			StringBuilder names = new StringBuilder();
			for (PlatformBridgeListener adapter : registered()) {
				names.append(adapter.getClass().getSimpleName()).append(',');
			}
			assertEquals(c[0], c[1] + "ChukongIapAdapter,", names.toString());
		}

		// No SIM: no carrier adapter, and a purchase says the SIM is unavailable.
		GameInterface.setPaid(true);
		// Set before the restart, so registration at start already sees the absent SIM.
		sim().setSimState(TelephonyManager.SIM_STATE_ABSENT);
		start("460001234567890");
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_1", nativeCalls());
		assertEquals(app.getString(R.string.strSimUnavailable), ShadowToast.getTextOfLatestToast());

		// An IMSI too short to bill on: the adapter reports the SIM unavailable.
		sim().setSimState(TelephonyManager.SIM_STATE_READY);
		// "46001" is only the five-digit prefix, with no subscriber digits after it.
		start("46001");
		// Clears the toast from the absent-SIM case, so the assertion below must be met by this
		// purchase's own toast.
		ShadowToast.reset();
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_1", nativeCalls());
		assertEquals(app.getString(R.string.strSimUnavailable), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void blacklistedPhoneIsRefusedSmsBilling() throws Exception {
		start("460001234567890");
		GameInterface.setPaid(true);
		// The purchase would be paid, but the blacklist makes it fail and raises an alert titled
		// strSMSBlackList.
		StatBlacklist.addToBlacklist();
		buy("COIN_PACK_1");
		assertEquals("native: nativeDidFailedTransaction COIN_PACK_1", nativeCalls());
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.strSMSBlackList), shadowOf(dialog).getTitle());
	}
}
