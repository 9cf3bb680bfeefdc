// Stand-in for the platform's VCIError: the checked error that every service call may throw.
package com.vci.corba.common;

public class VCIError extends Exception {
	private static final long serialVersionUID = 1L;
	public String code;
	public String[] messages;

	public VCIError(String code, String[] messages) {
		super(code);
		this.code = code;
		this.messages = messages;
	}
}
