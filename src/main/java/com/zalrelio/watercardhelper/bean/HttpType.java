/*
 * Integer codes that name each kind of server request and are sent as the requestType value; the
 * codes run from 1 to 18 without gaps.
 */
package com.zalrelio.watercardhelper.bean;

public interface HttpType {
	public int USER_LOGIN = 0x0001;
	public int USER_REGISTE = 0x0002;
	public int CHECK_PHONE =0x0003;
	public int UPDATE_ICON =0x0004;
	public int UPDATE_WATER_MONEY =0x0005;
	public int UPDATE_ELECTRIC_MONEY =0x0006;
	public int UPDATE_USER_INFO =0x0007;
	public int UPDATE_USER_PWD =0x0008;
	public int SAVE_SUGGEST =0x0009;
	/**
	 * The hex literals stop here, but 10 follows 0x0009 (9) directly, so the sequence stays
	 * unbroken.
	 */
	public int SAVE_RECHARGE =10;
	public int UPDATE_CARD_STATUS =11;
	public int GET_RECHARGE_LIST =12;
	public int GET_RECHARGE_MONTH =13;
	public int SAVE_CONSUMPTION =14;
	public int GET_CONSUMPTION_LIST =15;
	public int GET_CONSUMPTION_MONTH =16;
	public int CHECK_UPDATE =17;//版本检查
	public int GET_PAYINFO =18;//微信支付信息

}
