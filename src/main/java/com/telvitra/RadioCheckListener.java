package com.telvitra;

import android.widget.RadioGroup;

/** Another kind of contact was chosen: the contact is checked by its rule. */
class RadioCheckListener implements RadioGroup.OnCheckedChangeListener {
    private final LostPswActivity owner;

    RadioCheckListener(LostPswActivity owner) {
        this.owner = owner;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        AccountTextWatcher.check(owner);
    }
}
