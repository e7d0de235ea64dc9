/*
 * Shared string constants: the display names of each SNS, three response status tokens, two tag
 * names and the display names of the APIs.
 */
package com.elnera.sns.handler;

public class Constants {
	public static final String SNS_NAME_SINA_WEIBO = "Sina Weibo/新浪微博";
	public static final String SNS_NAME_QQ = "QQ";
	public static final String SNS_NAME_WECHAT = "Wechat/Weixin/微信";
	public static final String SNS_NAME_KAIXIN = "Kaixin/开心网";
	public static final String SNS_NAME_RENREN = "RenRen/人人网";

	/**
	 * Each status value is the same text as its constant name.
	 */
	public static final String REPONSE_OK = "REPONSE_OK";
	public static final String REPONSE_ERROR_SYSTEM = "REPONSE_ERROR_SYSTEM";
	public static final String REPONSE_ERROR_SNS = "REPONSE_ERROR_SNS";

	public static final String TAG_SNS_NAME = "TAG_SNS_NAME";
	public static final String TAG_API_NAME = "TAG_API_NAME";
	
	public static final String API_NAME_SEND = "Send";
	public static final String API_NAME_SEND_FEED = "Send Feed";
	public static final String API_NAME_SEND_PIC = "Send Pic";
	public static final String API_NAME_FOLLOW = "Follow";
	public static final String API_NAME_SEND_STATUS = "Send Status";
}
