package com.telvitra;

/** The keyboard comes up for the password. */
class PasswordFocusTask extends KeyboardTask {
    PasswordFocusTask(RegisterActivity owner) {
        super(owner.passwordInput);
    }
}
