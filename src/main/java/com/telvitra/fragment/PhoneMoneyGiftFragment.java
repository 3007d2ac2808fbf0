package com.telvitra.fragment;

/**
 * Gift list that gives BaseGiftFragment the category id "2".
 */
public class PhoneMoneyGiftFragment extends BaseGiftFragment{

    @Override
    protected String getCategoryId() {
        return "2";
    }
}
