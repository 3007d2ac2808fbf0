/*
 * Exchange screen for one shop item passed in the intent as SHOP_ITEM. initData fills the gift
 * cell, description and rules, picks the input type and hints for the target number by category,
 * and disables the exchange button when no stock remains. A click checks login, then either skips
 * validation for category 5 or requires the same number typed twice, and then calls buyGoods. A
 * successful exchange stores the returned coin balance on the saved user and broadcasts
 * USER_UPDATE.
 */
package com.telvitra.activity;

import android.content.Intent;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.user.UserManager;
import com.telvitra.common.base.activity.BaseRefreshActivity;
import com.telvitra.common.listener.OnAPIListener;
import com.telvitra.common.listener.OnRefreshListener;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.entity.ShopEntity;
import com.telvitra.entity.ShopExchangeEntity;
import com.telvitra.entity.UserEntity;
import com.telvitra.helper.LoginHelper;
import com.telvitra.networkapi.NetworkAPIManager;
import com.telvitra.util.KeyUtil;
import com.telvitra.view.cell.ChangeGiftCell;

import org.xutils.view.annotation.ViewInject;

public class ChangeActivity extends BaseRefreshActivity {
    @ViewInject(R.id.cellView) private ChangeGiftCell giftCell;
    @ViewInject(R.id.number1) private EditText confirmNumberEditText;
    @ViewInject(R.id.number) private EditText numberEditText;
    @ViewInject(R.id.changeButton) private Button changeButton;
    @ViewInject(R.id.giftDetail) private TextView giftDetailView;
    @ViewInject(R.id.exchangeRule) private TextView exchangeRuleView;
    /**
     * Read from the intent in initData. When it is absent the screen stays blank, and clicks that
     * pass the login check do nothing.
     */
    private ShopEntity.ItemsBean selectedItem;

    @Override
    protected int getContentView() {
        return R.layout.ac_change;
    }

    @Override
    protected void initView() {
        super.initView();
        setTitle("兑换");
        giftCell.hideDividers();
    }

    @Override
    protected void initListener() {
        super.initListener();
        setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Ends the refresh right away; nothing is reloaded.
                getRefreshController().refreshComplete();
            }
        });
        changeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                KeyUtil.closeSoftKeyboard(view);
                if (!UserManager.getInstance().isLogin()) {
                    LoginHelper.showLogin(ChangeActivity.this);
                    return;
                }

                // validateInput returns false when the input is good, so the negation lets valid
                // input through. Category 5 hides the number fields and short-circuits past
                // validation, so no toast is shown for it.
                if (selectedItem != null
                        && ("5".equals(selectedItem.getCategoryid())
                        || !validateInput())) {
                    exchangeGift();
                }
            }
        });
    }

    /**
     * Returns true after toasting an error. It returns false only when the first number is
     * non-empty and equals the second; for example "123" and " 123 " pass because both are
     * trimmed.
     */
    private boolean validateInput() {
        boolean result = true;
        String number = numberEditText.getText().toString().trim();
        String number1 = confirmNumberEditText.getText().toString().trim();

        if (TextUtils.isEmpty(number)) {
            ToastUtils.show(this, "号码不能为空");
        } else if (!number.equals(number1)) {
            ToastUtils.show(this, "两次输入号码不一致");
        } else {
            result = false;
        }

        return result;
    }

    @Override
    protected void initData() {
        super.initData();
        // Null when no SHOP_ITEM extra was sent, and every step below is then skipped.
        selectedItem = (ShopEntity.ItemsBean)getIntent().getSerializableExtra("SHOP_ITEM");

        if (selectedItem != null) {
            giftCell.bindGift(selectedItem);
            giftDetailView.setText(Html.fromHtml(selectedItem.getDescription()));
            exchangeRuleView.setText(selectedItem.getRules());
            // Category 1 takes digits, 2 takes a phone number, and 5 needs no number; any other
            // category keeps the layout's input type and hints.
            if ("1".equals(selectedItem.getCategoryid())) {
                numberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                confirmNumberEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                setHints("请输入QQ号", "请再一次输入QQ号");
            } else if ("2".equals(selectedItem.getCategoryid())) {
                numberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                confirmNumberEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                setHints("请输入手机号", "请再一次输入手机号");
            } else if ("5".equals(selectedItem.getCategoryid())) {
                numberEditText.setVisibility(View.GONE);
                confirmNumberEditText.setVisibility(View.GONE);
            }

            try {
                // Remaining stock is quantity minus sold count; for example, 10 and 10 give 0 and
                // disable the button. If either text is not an integer, the button stays enabled.
                int quantity = Integer.parseInt(selectedItem.getQuantity()) - Integer.parseInt(selectedItem.getSoldcount());
                if (quantity <= 0) {
                    changeButton.setEnabled(false);
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    private void setHints(String hint, String hint1) {
        numberEditText.setHint(hint);
        confirmNumberEditText.setHint(hint1);
    }

    private void exchangeGift() {
        try {
            // A non-numeric id stops here: the exception is printed, no loader is shown and no
            // request is sent.
            int itemID = Integer.parseInt(selectedItem.getId());
            showLoader();
            // For category 5 the hidden field is still read, and its current trimmed text is sent.
            NetworkAPIManager.getNetApi().buyGoods(itemID, numberEditText.getText().toString().trim(), new OnAPIListener<ShopExchangeEntity>() {
                @Override
                public void onSuccess(ShopExchangeEntity t) {
                    handleExchangeResult(t);
                }

                @Override
                public void onError(Throwable e) {
                    onToastError(e);
                }

                void handleExchangeResult(ShopExchangeEntity result) {
                    closeLoader();
                    // A null result only closes the loader. Error 0 means success, and any other
                    // value toasts the server's message.
                    if (result != null) {
                        if (result.getError() == 0) {
                            if ("5".equals(selectedItem.getCategoryid())) {
                                ToastUtils.show(ChangeActivity.this, "兑换成功！可在兑换记录中查看礼包码～");
                            } else {
                                ToastUtils.show(ChangeActivity.this, "兑换成功！1～3个工作日内到账～");
                            }

                            UserEntity user = UserManager.getInstance().getUser();
                            try {
                                // The new balance comes back as text. If it does not parse, the
                                // user is not saved and no USER_UPDATE broadcast goes out.
                                user.setCoins(Integer.parseInt(result.getUserinfo().getCoins()));
                                UserManager.getInstance().saveUser(user);
                                context.sendBroadcast(new Intent("USER_UPDATE"));
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }
                        } else {
                            ToastUtils.show(ChangeActivity.this, result.getMsg());
                        }
                    }
                }
            });
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }
}
