/*
 * Carries an account or payment problem reported by the other side: a type code, text to show, a
 * flag saying whether visiting a web page is unnecessary, optional or mandatory, the page address
 * and an extra string. Instances come either from fromByteBuffer or from the package-private
 * constructor, which leaves data1 null. tests holds one sample for each problem type from
 * TELCO_ACT_INVALID through REALM_ACT_SUSPENDED.
 */
package com.Zenvodor;

public class MaintainanceStatus {
	public static final int MAINTAINANCE_STATUS_TYPE_ISSUE_RESOLVED = 0;
	public static final int MAINTAINANCE_STATUS_TYPE_TELCO_ACT_INVALID = 1;
	public static final int MAINTAINANCE_STATUS_TYPE_TELCO_ACT_SUSPENDED = 2;
	public static final int MAINTAINANCE_STATUS_TYPE_CURRENT_PAY_METHOD_FAILED = 3;
	public static final int MAINTAINANCE_STATUS_TYPE_CURRENT_PAY_METHOD_EXPIRED = 4;
	public static final int MAINTAINANCE_STATUS_TYPE_NO_PAY_METHOD = 5;
	public static final int MAINTAINANCE_STATUS_TYPE_SERVICE_LEVEL_EXCEEDED = 6;
	public static final int MAINTAINANCE_STATUS_TYPE_REALM_ACT_INVALID = 7;
	public static final int MAINTAINANCE_STATUS_TYPE_REALM_ACT_SUSPENDED = 8;
	public static final int MAINTAINANCE_STATUS_TYPE_UNKNOWN_ERROR = 255;
	public static final short GOTO_WEB_NONE = 0;
	public static final short GOTO_WEB_OPTIONAL = 1;
	public static final short GOTO_WEB_MANDATORY = 2;

	/**
	 * Shares the value 0 with GOTO_WEB_NONE, so a status marked OK needs no web visit.
	 */
	public static final short STATUS_OK = GOTO_WEB_NONE;

	public int maintainanceStatusType;
	public String maintainanceStatusText;
	public short gotoWebFlag;
	public String webUrl;
	public String data1;

	private MaintainanceStatus() {

	}

	MaintainanceStatus(int type, String text, short gotoW, String url) {
		maintainanceStatusType = type;
		maintainanceStatusText = text;
		gotoWebFlag = gotoW;
		webUrl = url;

	}

	/**
	 * The type is read as a short and the flag as a single byte, and both are widened into the
	 * larger fields; the reads must happen in exactly this order.
	 */
	public static MaintainanceStatus fromByteBuffer(MyByteBuffer bytes) {

		MaintainanceStatus main = new MaintainanceStatus();
		main.maintainanceStatusType = bytes.readShort();
		main.maintainanceStatusText = bytes.readString();
		main.gotoWebFlag = bytes.readByte();
		main.webUrl = bytes.readString();
		main.data1 = bytes.readString();
		return main;

	}

	/**
	 * These samples are built without data1 and carry web addresses on only some entries; the
	 * realm entries exercise the optional and mandatory web flags.
	 */
	public static MaintainanceStatus[] tests = {
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_TELCO_ACT_INVALID, "Your account is invalid", STATUS_OK, ""),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_TELCO_ACT_SUSPENDED, "Your account has been suspended", STATUS_OK,
					"www.vendor.example"),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_CURRENT_PAY_METHOD_FAILED, "Your payment failed.Please select new payment details", STATUS_OK,
		""),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_CURRENT_PAY_METHOD_EXPIRED, "Your payment expired.Please select new payment details", STATUS_OK,
					""),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_NO_PAY_METHOD, "You do not have a payment method setup", STATUS_OK,
					""),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_SERVICE_LEVEL_EXCEEDED, "Your service level has been exceeded.", STATUS_OK,
					""),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_REALM_ACT_INVALID, "Realm account is invalid", GOTO_WEB_OPTIONAL,
					"www.google.co.uk"),
			new MaintainanceStatus(MAINTAINANCE_STATUS_TYPE_REALM_ACT_SUSPENDED, "Realm account is suspended", GOTO_WEB_MANDATORY,
					"www.bbc.co.uk") 
					};
}
