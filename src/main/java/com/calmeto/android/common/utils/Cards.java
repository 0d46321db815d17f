/*
 * Holds two fixed lookup tables, one for bank card types and one for identity document types, each
 * mapping a Chinese display name to an ID string and keeping the names in display order. Each
 * nested class builds its tables once in its private constructor and is reached through a lazily
 * created getInstance. Callers show the name list and turn the chosen name back into its ID with
 * getBankCardId or getIdCardId.
 */
package com.calmeto.android.common.utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Cards {

	//=========================
	//银行卡信息类
	//=========================
	public static class Banks{
		
		//单例实现
		private static Banks mInstance = null;
		
		//银行汉字对应ID集合map 
		private Map mBanksMap = null;
		//银行汉字表（排好序） 
		private List mBanksName = null;
		
		/**
		 * Each display name is paired with the ID constant after it; the names are the map keys,
		 * so lookups must use these exact strings, brackets included.
		 */
		public final static String ICBC_CREDIT = "工商银行（信用卡)";
		public final static String ICBC_CREDIT_ID = "ICBCCREDIT";
		
		public final static String BOC_CREDIT = "中国银行（信用卡）";
		public final static String BOC_CREDIT_ID = "BOCCREDIT";
		
		public final static String CCB_CREDIT = "建设银行（信用卡）";
		public final static String CCB_CREDIT_ID = "CCBCREDIT";
		
		public final static String ABC_CREDIT = "农业银行 (信用卡）";
		public final static String ABC_CREDIT_ID = "ABCCREDIT";
		
		public final static String ABC_DEBIT = "农业银行（储蓄卡）";
		public final static String ABC_DEBIT_ID = "ABCDEBIT";
		
		/**
		 * Creates the instance on the first call; later calls return the same object.
		 */
		public final static Banks getInstance() {
			if (null == mInstance) {
				mInstance = new Banks();
			}
			return mInstance;
		}
		
		private Banks(){
			mBanksMap = new HashMap();
			// The map serves name-to-ID lookup, while the list below fixes display order by
			// insertion order.
			mBanksMap.put(ICBC_CREDIT, ICBC_CREDIT_ID);
			mBanksMap.put(BOC_CREDIT, BOC_CREDIT_ID);
			mBanksMap.put(CCB_CREDIT, CCB_CREDIT_ID);
			mBanksMap.put(ABC_CREDIT, ABC_CREDIT_ID);
			mBanksMap.put(ABC_DEBIT, ABC_DEBIT_ID);
			
			mBanksName = new ArrayList();
			mBanksName.add(ICBC_CREDIT);
			mBanksName.add(BOC_CREDIT);
			mBanksName.add(CCB_CREDIT);
			mBanksName.add(ABC_CREDIT);
			mBanksName.add(ABC_DEBIT);
			
			
		}

		/**
		 * Returns null for any name that is not one of the five constants.
		 */
		public String getBankCardId(String bankName) {
			return (String) mBanksMap.get(bankName);
		}

		/**
		 * Copies the names into a new array on every call, so callers may change it without
		 * affecting the list.
		 */
		public String[] getBanksName() {
			String [] names = new String[mBanksName.size()];
			for(int i=0;i< mBanksName.size();i++){
				names[i] = (String) mBanksName.get(i);
			}
			return names;
		}

	}
	
	//=========================
	//身份证信息类
	//=========================
	public static class IDCards{
		
		//单例实现
		private static IDCards mInstance = null;
		
		//身份证汉字对应ID集合map 
		private Map mIdCardsMap = null;
		//身份证汉字表（排好序） 
		private ArrayList mIdCards = null;
		
		public final static String ID_CARD = "身份证";
		public final static String ID_CARD_ID = "IDCARD";
		
		public final static String PASSPORT = "外籍人护照";
		public final static String PASSPORT_ID = "PASSPORT";
		
		public final static String OFFICERPASS = "军官证";
		public final static String OFFICERPASS_ID = "OFFICERPASS";
		
		public final static String HM_VISITORPASS = "港澳通行证";
		public final static String HM_VISITORPASS_ID = "HM_VISITORPASS";
		
		public final static String T_VISITORPASS = "台湾通行证";
		public final static String T_VISITORPASS_ID = "T_VISITORPASS ";
		
		public final static String OTHER = "其它证件号";
		public final static String OTHER_ID = "OTHER";

		/**
		 * The order of the adds below sets the order returned by getIdCards.
		 */
		private IDCards() {
			mIdCardsMap = new HashMap();
			mIdCardsMap.put(ID_CARD, ID_CARD_ID);
			mIdCardsMap.put(PASSPORT, PASSPORT_ID);
			mIdCardsMap.put(OFFICERPASS, OFFICERPASS_ID);
			mIdCardsMap.put(HM_VISITORPASS, HM_VISITORPASS_ID);
			mIdCardsMap.put(T_VISITORPASS, T_VISITORPASS_ID);
			mIdCardsMap.put(OTHER, OTHER_ID);
			
			mIdCards  = new ArrayList();
			mIdCards.add(ID_CARD);
			mIdCards.add(PASSPORT);
			mIdCards.add(OFFICERPASS);
			mIdCards.add(HM_VISITORPASS);
			mIdCards.add(T_VISITORPASS);
			mIdCards.add(OTHER);
		}

		public final static IDCards getInstance() {
			if (null == mInstance) {
				mInstance = new IDCards();
			}
			return mInstance;
		}

		/**
		 * Returns null for any name outside the six constants.
		 */
		public String getIdCardId(String cardName) {
			return (String) mIdCardsMap.get(cardName);
		}

		/**
		 * Returns the internal list itself, so changes made by one caller are seen by every later
		 * caller.
		 */
		public ArrayList getIdCards() {
			return mIdCards;
		}
	}
}
