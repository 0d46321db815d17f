/*
 * Stand-in for the PunchBox ad SDK (an outside ad service): the error an ad listener is told of when
 * no ad can be shown.
 */
package com.punchbox.exception;

public class PBException extends Exception {
	public PBException(String message) {
		super(message);
	}
}
