package com.galderex.ageofembattle.iap;

/** Outcome of a billing call: response 0 is success, other codes come from the Play Store or from IabHelper (negative). */
public class IabResult {
	private final int response;
	private final String message;

	public IabResult(int response, String message) {
		this.response = response;
		this.message = message;
	}

	public int getResponse() { return response; }
	public String getMessage() { return message; }
	public boolean isSuccess() { return response == IabHelper.BILLING_RESPONSE_RESULT_OK; }
	public boolean isFailure() { return !isSuccess(); }

	@Override
	public String toString() {
		return "IabResult: " + message + " (response: " + response + ")";
	}
}
