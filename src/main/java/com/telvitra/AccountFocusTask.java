package com.telvitra;

/** The keyboard comes up for the account. */
class AccountFocusTask extends KeyboardTask {
    AccountFocusTask(RegisterActivity owner) {
        super(owner.accountInput);
    }
}
