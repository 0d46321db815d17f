/*
 * Stand-in for the listener of China Telecom's SMS billing SDK (cn.game189.sms), an outside carrier
 * billing service: it is told how a fee request ended.
 */
package cn.game189.sms;

public interface SMSListener {
	void smsOK(String feeName);

	void smsFail(String feeName, int errorCode);

	void smsCancel(String feeName, int errorCode);
}
