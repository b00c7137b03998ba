/*
 * Immutable bundle of the inputs for a password reset: a validation code, the new password, the
 * register type and the register name, all fixed by the constructor with no setters.
 */
package com.ralvitra.sdk.domain;

import com.ralvitra.sdk.connect.RalvitraSDKConstant.RegisterType;

public class ResetPasswordParam {

	private String mValcode;
	private String mNewPwd;
	private RegisterType mRegisterType;
	private String mRegisterName;

	/**
	 * Stores the values without checks, so a null argument comes back from its getter as null.
	 */
	public ResetPasswordParam(String valcode, String newPwd, RegisterType type,
			String name) {
		this.mValcode = valcode;
		this.mNewPwd = newPwd;
		this.mRegisterType = type;
		this.mRegisterName = name;
	}

	public String getValcode() {
		return mValcode;
	}

	public String getNewPassword() {
		return mNewPwd;
	}

	public RegisterType getRegisterType() {
		return mRegisterType;
	}

	public String getRegisterName() {
		return mRegisterName;
	}
}
