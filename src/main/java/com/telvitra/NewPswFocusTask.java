package com.telvitra;

/** The keyboard comes up for the new password. */
class NewPswFocusTask extends KeyboardTask {
    NewPswFocusTask(SetUserPswActivity owner) {
        super(owner.newPswInput);
    }
}
