package com.telvitra;

/** The keyboard comes up for the password field. */
class FocusPasswordTask extends KeyboardTask {
    FocusPasswordTask(LoginActivity owner) {
        super(owner.passwordInput);
    }
}
