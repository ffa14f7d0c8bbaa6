package com.df.global;

/**
 * An error whose message is shown to the user as it is. The optional detail (a code, a path) is
 * kept out of getMessage() and only appears in toString(), which is what the error log records.
 */
public class MsgException extends Exception {
	private static final long serialVersionUID = 1L;
	String detail;

	public MsgException(String msg) {
		super(msg);
	}

	public MsgException(String msg, String detail) {
		super(msg);
		this.detail = detail;
	}

	public MsgException(String msg, Throwable cause) {
		super(msg, cause);
	}

	public MsgException(String msg, Throwable cause, String detail) {
		super(msg, cause);
		this.detail = detail;
	}

	public String toString() {
		return detail == null ? super.toString() : super.toString() + " (" + detail + ")";
	}
}
