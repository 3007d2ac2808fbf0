/*
 * Checked exception whose error message is a separate field set through its setter, not the
 * standard Exception message.
 */
package com.telvitra.errors;

public class AppException extends Exception {
	private String errorMessage;

    public String getErrorMessage() {
        return this.errorMessage;
    }

    public void setErrorMessage(String str) {
        this.errorMessage = str;
    }
}
