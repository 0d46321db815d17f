/*
 * Collects the safe keyboard's typed characters in one shared buffer and files finished entries by
 * integer tag in a sorted map. All state is static, and every method that touches it locks the
 * class. The usual order is init, then addInput and delInput, then savePwd, then finish or
 * compare, with release wiping everything.
 */
package com.calmeto.android.common.safe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * The safe keyboard's password store. Keys typed on
 * SafeKeyboardActivity go into the current input; savePwd keeps it under a tag; finish hands the
 * saved inputs to the pages, joined by "|" in tag order. Held in memory only.
 */
public class Native {

	private static final StringBuilder mInput = new StringBuilder();
	/**
	 * A TreeMap, so values() walks the tags in ascending order, which fixes the order of finish's
	 * output.
	 */
	private static final Map<Integer, String> mSaved = new TreeMap<Integer, String>();

	private Native() {
	}

	/** Starts a new input. */
	public static synchronized void init() {
		// Saved entries survive this; only release clears them.
		mInput.setLength(0);
	}

	/** Forgets the input and everything saved. */
	public static synchronized void release() {
		mInput.setLength(0);
		mSaved.clear();
	}

	/** Appends a typed key (its text; the type says from which key set it came). */
	public static synchronized void addInput(String key, int type) {
		mInput.append(key);
	}

	/** Removes the last typed character. */
	public static synchronized void delInput() {
		if (mInput.length() > 0) {
			mInput.setLength(mInput.length() - 1);
		}
	}

	/** Keeps the current input under the tag (the crypto class path named the native cipher). */
	public static synchronized void savePwd(int tag, String cryptoClassPath) {
		// The buffer is kept, not cleared, so a later tag gets the same text unless init runs
		// first. Saving under a repeated tag replaces its entry.
		mSaved.put(tag, mInput.toString());
	}

	/** The length of the input saved under the tag, or of the current input when none is. */
	public static synchronized int getPasswordLength(int tag) {
		String saved = mSaved.get(tag);
		return saved != null ? saved.length() : mInput.length();
	}

	/** The saved inputs joined by "|" in tag order, or the current input when nothing is saved. */
	public static synchronized String finish() {
		if (mSaved.isEmpty()) {
			return mInput.toString();
		}
		StringBuilder out = new StringBuilder();
		// With "5678" saved under tag 2 and "1234" under tag 1, the result is "1234|5678" whatever
		// order they were saved in.
		for (String saved : mSaved.values()) {
			if (out.length() > 0) out.append('|');
			out.append(saved);
		}
		return out.toString();
	}

	/** 0 when the inputs saved under both tags are equal, nonzero otherwise. */
	public static synchronized int compare(int tagA, int tagB) {
		String a = mSaved.get(tagA);
		// An absent tagA gives 1, so two unsaved tags never compare equal.
		return a != null && a.equals(mSaved.get(tagB)) ? 0 : 1;
	}

	/** A random order of 0..n-1. */
	public static int[] getRandomNumbers(int n) {
		// An n of 0 gives an empty array; a negative n throws at the array allocation.
		List<Integer> order = new ArrayList<Integer>();
		for (int i = 0; i < n; i++) order.add(i);
		Collections.shuffle(order);
		int[] out = new int[n];
		for (int i = 0; i < n; i++) out[i] = order.get(i);
		return out;
	}
}
