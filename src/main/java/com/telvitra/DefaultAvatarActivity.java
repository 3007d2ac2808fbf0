/*
 * Screen for choosing a default avatar. When the network is available it requests the avatar list
 * through CommonHttp, with AvatarListCallback handling the reply, and shows the list in a grid
 * backed by AvatarAdapter; offline it shows a refresh panel instead. The refresh button retries
 * the load, and the publish button sends the chosen avatar's id with the session token, with
 * FriendComparator handling the reply. Grid clicks go to RefreshTask, and selectedIndex holds the
 * chosen position.
 */
package com.telvitra;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.telvitra.ui.ItemGridAvatarView;
import com.telvitra.ui.KDialog;
import com.telvitra.util.AppUtils;
import com.telvitra.util.CommonHttp;
import com.telvitra.util.RequestParams;
import com.telvitra.util.UserSession;

import java.util.ArrayList;

import unnamed.AvatarInfo;

public class DefaultAvatarActivity extends BaseActivity implements
        View.OnClickListener {

    Handler handler = new Handler();

    /**
     * Raw list; the publish path casts its entries to AvatarInfo.
     */
    ArrayList avatarList = new ArrayList<>();
    GridView avatarGrid;

    AvatarAdapter adapter;

    RelativeLayout emptyLayout;

    ImageView actionButton;

    ItemGridAvatarView avatarView;

    /**
     * Index into avatarList; -1 means nothing is selected.
     */
    int selectedIndex = -1;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.module_browser_toolbar_btn1:
            onBackPressed();
            break;
        case R.id.module_default_avatar_toolbar_btn3_btn:
            // With nothing selected, the publish click sends no request.
            if (selectedIndex == -1) {
                break;
            }
            if (AppUtils.isNetworkAvailable(this)) {
                CommonHttp httpPool = new CommonHttp();
                RequestParams params = new RequestParams();
                params.put(-2, "19");
                params.put(0, "1");
                params.put(1000, UserSession.getToken());
                // The avatar id is sent as a string, built by concatenating it with an empty
                // string.
                params.put(4007, "" + ((AvatarInfo) avatarList.get(selectedIndex)).id);
                httpPool.request(params, null, new FriendComparator(this));
            } else {
                // Offline: a warning dialog is shown instead of sending, and the selection is
                // kept.
                KDialog warningDialog = new KDialog(DefaultAvatarActivity.this);
                warningDialog.setTitle(R.string.common_str_warmprompt);
                warningDialog.setPositiveButton(R.string.common_str_i_know);
                warningDialog.setSubMessage(R.string.common_err_network_unenable_message);
                warningDialog.setOnDialogListener(new RequestViewHolder(this, warningDialog));
                warningDialog.show();
            }
            break;
        case R.id.module_default_avatar_refresh_button:
            // Grid and refresh panel are toggled so exactly one is visible: the grid while loading
            // online, the panel when offline.
            if (AppUtils.isNetworkAvailable(this)) {
                avatarGrid.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.INVISIBLE);

                loadAvatars();
            } else {
                avatarGrid.setVisibility(View.INVISIBLE);
                emptyLayout.setVisibility(View.VISIBLE);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.module_default_avatar);
        int screenWidth = TelviTra.getInstance().getScreenWidth();

        ((RelativeLayout) findViewById(R.id.module_browser_toolbar_btn1))
                .setOnClickListener(this);
        TextView titleView = (TextView) findViewById(R.id.module_default_avatar_toolbar_title);
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(R.string.profile_uplaod_avactar);

        RelativeLayout sendProgress = (RelativeLayout) findViewById(R.id.module_default_avatar_toolbar_btn3);
        sendProgress.setOnClickListener(this);
        sendProgress.setVisibility(View.VISIBLE);

        actionButton = (ImageView) findViewById(R.id.module_default_avatar_toolbar_btn3_btn);
        actionButton.setImageResource(R.drawable.tapstory_btn_publish_normal);
        actionButton.setOnClickListener(this);

        avatarGrid = (GridView) findViewById(R.id.module_default_avatar_grid);
        // Padding scales with screen width against a 720-pixel reference using integer division:
        // at 1080 wide, 1080*44/720 = 66 horizontally and 1080*46/720 = 69 vertically.
        avatarGrid
                .setPadding(screenWidth * 44 / 720,
                        screenWidth * 46 / 720,
                        screenWidth * 44 / 720,
                        screenWidth * 46 / 720);
        adapter = new AvatarAdapter(this);
        avatarGrid.setAdapter(adapter);
        avatarGrid.setOnItemClickListener(new RefreshTask(this));

        emptyLayout = (RelativeLayout) findViewById(R.id.module_default_avatar_refresh_layout);

        TextView refreshButton = ((TextView) findViewById(R.id.module_default_avatar_refresh_button));
        refreshButton.setOnClickListener(this);
        if (AppUtils.isNetworkAvailable(this)) {
            avatarGrid.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.INVISIBLE);

            loadAvatars();
        } else {
            avatarGrid.setVisibility(View.INVISIBLE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void loadAvatars() {

        // Same request shape as the publish request, but with "18" under key -2 and no avatar id.
        CommonHttp httpPool = new CommonHttp();
        RequestParams params = new RequestParams();
        params.put(-2, "18");
        params.put(0, "1");
        params.put(1000, UserSession.getToken());
        
        httpPool.request(params, null, new AvatarListCallback(this));
    }

    @Override
    protected void onDestroy() {
        // Clears alive before the base teardown runs; the base class clears it as well.
        alive = false;
        super.onDestroy();
    }
}
