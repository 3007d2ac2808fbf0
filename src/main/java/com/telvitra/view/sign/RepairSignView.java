/*
 * Lets the user pick missed days of a month to back-fill, within a limit, and shows the running
 * cost before submitting. bindData must run first: it stores the entity and calendar and builds
 * the day grid for SignCheckView. The check listener from initListener then reads the entity on
 * every tap to enforce the limit and price the choice. The selected day numbers in selectedDays
 * are mirrored by each item's checked flag, and submitting turns them into date strings for the
 * parent through onChildViewClick.
 */
package com.telvitra.view.sign;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.view.BaseFrameLayout;
import com.telvitra.common.util.DisplayUtil;
import com.telvitra.common.util.ToastUtils;
import com.telvitra.entity.SignEntity;
import com.telvitra.entity.SignWeekEntity;
import com.telvitra.entity.SignWeekdaysEntity;
import com.telvitra.socialize.DialogBuilder;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class RepairSignView extends BaseFrameLayout {


    @ViewInject(R.id.repairSignView)
    private SignCheckView checkView;
    @ViewInject(R.id.repairSignDays)
    private TextView daysText;
    @ViewInject(R.id.repairSignMoney)
    private TextView moneyText;
    @ViewInject(R.id.repairSignButton)
    private Button submitButton;

    private SignEntity signEntity;
    private Calendar calendar;
    private DialogBuilder dialogBuilder;

    /**
     * Day-of-month numbers in tap order, kept in step with the items' checked flags because every
     * add or remove goes through toggleDay.
     */
    private List<Integer>selectedDays = new ArrayList<>();

    public RepairSignView(Context context) {
        super(context);
    }

    public RepairSignView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int layoutId() {
        return R.layout.ly_repairsign;
    }

    @Override
    protected void initView() {
        super.initView();
        // Stays disabled until at least one day is selected.
        submitButton.setEnabled(false);
    }

    @Override
    protected void initListener() {
        super.initListener();
        checkView.setCheckListener(new SignCheckView.OnCheckListener() {
            @Override
            public void onCheck(Integer position, List<SignItemData> items) {

                // position is an Integer, so remove uses the remove(Object) overload and drops
                // that day value, not the element at that index.
                if (selectedDays.contains(position)) {
                    selectedDays.remove(position);
                    toggleDay(position, items);
                }
                else if (selectedDays.size() < Integer.parseInt(signEntity.getRepairSignNum())) {
                    selectedDays.add(position);
                    toggleDay(position, items);
                }
                else {
                    ToastUtils.show(context, "不能进行更多的补签了");
                }

                submitButton.setEnabled(selectedDays.size() > 0);
            }
        });
    }

    private void toggleDay(Integer position, List<SignItemData> items) {
        // items holds day k at index k-1 (SignItemAdapter), and each tap flips the checked state.
        items.get(position - 1).setChecked(!items.get(position - 1).isChecked());
        checkView.refresh();
        updateCostText();
    }

    public void bindData(SignEntity signEntity, Calendar calendar) {
        this.signEntity = signEntity;
        this.calendar = calendar;
        checkView.setCalendar(calendar);
        daysText.setText(Html.fromHtml("可补签："+"<font color=\"\">"+signEntity.getRepairSignNum()+"天</font>"));
        moneyText.setText("（补签需消耗0乐币）");

        List<SignWeekEntity> weekList = signEntity.getWeekList();
        List<SignWeekdaysEntity> datas = new ArrayList<>();

        // When the first week list holds more than five entries, the grid height is set to 320 dp.
        if(weekList.get(0).getDataList().size() > 5) {
            LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) checkView.getLayoutParams();
            p.height = DisplayUtil.dip2px(320, context);
            checkView.setLayoutParams(p);
        }
        // Reorders the nested lists index-first: entry i of every week list, then entry i+1. With
        // three week lists the order is w0[0], w1[0], w2[0], w0[1] and so on, so every week list
        // needs at least as many entries as the first.
        for (int i = 0; i < weekList.get(0).getDataList().size(); i++) {
            for (int j = 0; j < weekList.size(); j++) {
                datas.add(weekList.get(j).getDataList().get(i));
            }
        }
        List<SignItemData> data = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            SignItemData itemData = new SignItemData();
            SignWeekdaysEntity entity = datas.get(i);
            // Entries whose name is "0" are skipped entirely, so only the rest take day positions.
            // An isSign value other than -1, 0 or 1 leaves the status at its default.
            if (!"0".equals(entity.getDataName())) {
                switch (entity.getIsSign()) {
                    case "-1":
                        itemData.setStatus(SignView.SignStatus.UNREACHABLE.getValue());
                        break;
                    case "0":
                        itemData.setStatus(SignView.SignStatus.UNSIGNED.getValue());
                        break;
                    case "1":
                        itemData.setStatus(SignView.SignStatus.SIGNED.getValue());
                        break;
                }
                data.add(itemData);
            }
        }

        SignItemAdapter adapter = new SignItemAdapter(data);
        checkView.setAdapter(adapter);
    }

    private void updateCostText() {
        // With exp = sum - available, the i-th selected day costs 20 * 2^(i+exp). Example:
        // available 3 and sum 5 give exp 2, and two selected days cost 80 + 160 = 240.
        int canRepairNum = Integer.parseInt(signEntity.getRepairSignNum());
        int repairNum = Integer.parseInt(signEntity.getRepairSignNumSum());
        int num = selectedDays.size();

        int exp = repairNum - canRepairNum;
        if (num == 0) {
            moneyText.setText("（补签需消耗0乐币）");
        } else {
            int money = 0;
            for (int i = 0; i < num; i++) {
                // Math.pow yields a double, and the compound assignment casts the total back to
                // int.
                money += 20 * Math.pow(2, i+exp);
            }
            moneyText.setText("（补签需消耗" + money + "乐币）");
        }

    }


    @Event({R.id.close, R.id.repairSignButton})
    private void click(View view) {
        switch (view.getId()) {
            case R.id.close:
                // Closing only has an effect once setBuilder has supplied the hosting dialog.
                if (dialogBuilder != null) {
                    dialogBuilder.dismiss();
                }
                break;
            case R.id.repairSignButton:
                if(selectedDays.size()>0){
                    List<String> dates = new ArrayList<>();
                    for (int i = 0; i < selectedDays.size(); i++) {
                        // Moves the shared calendar to each selected day of its current month to
                        // format it. The step after the loop resets it to the entity's timestamp
                        // so the change does not persist.
                        calendar.set(calendar.get(Calendar.YEAR),calendar.get(Calendar.MONTH),selectedDays.get(i));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                        dates.add(sdf.format(calendar.getTime()));
                    }

                    calendar.setTime(new Date(Long.parseLong(signEntity.getTime())));

                    String ids = "";
                    for (int i = 0; i < dates.size(); i++) {
                        // Joins the dates with ';' and strips the trailing one, so two days give
                        // two eight-digit strings with one separator; 99 is passed as the action
                        // code.
                        ids += dates.get(i)+";";
                    }
                    if(!TextUtils.isEmpty(ids)) {
                        onChildViewClick(view, 99, ids.substring(0,ids.length()-1));
                    }
                }
                break;
        }
    }

    public void setBuilder(DialogBuilder dialogBuilder) {
        this.dialogBuilder = dialogBuilder;
    }
}
