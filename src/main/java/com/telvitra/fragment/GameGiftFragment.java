/*
 * Gift list that gives BaseGiftFragment the category id "5".
 */
package com.telvitra.fragment;

public class GameGiftFragment extends BaseGiftFragment{

    @Override
    protected String getCategoryId() {
        return "5";
    }
}
