package com.telvitra;

/** The keyboard comes up for the confirmation. */
class ConfirmPswFocusTask extends KeyboardTask {
    ConfirmPswFocusTask(SetUserPswActivity owner) {
        super(owner.confirmPswInput);
    }
}
