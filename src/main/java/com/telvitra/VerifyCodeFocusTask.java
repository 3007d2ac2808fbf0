package com.telvitra;

/** The keyboard comes up for the verify code. */
class VerifyCodeFocusTask extends KeyboardTask {
    VerifyCodeFocusTask(RegisterActivity owner) {
        super(owner.verifyCodeInput);
    }
}
