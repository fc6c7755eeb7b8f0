package com.zalrelio.watercardhelper.bean;

/**
 * 微信支付的预支付信息(服务器返回的 JSON 文本); 支付时不读取其中的字段
 */
public class WXPayInfo {
}
