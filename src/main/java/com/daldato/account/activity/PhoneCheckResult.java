package com.daldato.account.activity;

/**
 * Outcome of a phone-number check, one value per case.
 */
public enum PhoneCheckResult {
	OK, // 检查通过
	FAIL_INVALID_PHONE, // 手机号格式错或长度不对
	FAIL_UNKONWN // 未知错误
}
