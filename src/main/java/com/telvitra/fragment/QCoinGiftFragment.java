package com.telvitra.fragment;

/**
 * Gift list that gives BaseGiftFragment the category id "1".
 */
public class QCoinGiftFragment extends BaseGiftFragment{

    @Override
    protected String getCategoryId() {
        return "1";
    }
}
