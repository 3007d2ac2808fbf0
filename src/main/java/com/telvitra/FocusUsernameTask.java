package com.telvitra;

/** The keyboard comes up for the name field. */
class FocusUsernameTask extends KeyboardTask {
    FocusUsernameTask(LoginActivity owner) {
        super(owner.usernameInput);
    }
}
