package com.telvitra;

import com.telvitra.ui.KDialog;
import com.telvitra.util.CardInfo;
import com.telvitra.util.DisplayUtils;

import unnamed.GameInfo;

/** An installed copy older than the list's: yes downloads the new one, no plays the old one. */
class UpdateDialogListener implements KDialog.KDialogListener {
    private final PagerActivity owner;
    private final CardInfo cardInfo;
    private final GameInfo gameInfo;
    private final KDialog dialog;
    private final AppDetailWebActivity detail;
    private AppDetailActivity appDetail;
    private unnamed.AppInfo app;

    UpdateDialogListener(PagerActivity owner, CardInfo cardInfo, GameInfo gameInfo, KDialog dialog) {
        this.owner = owner;
        this.cardInfo = cardInfo;
        this.gameInfo = gameInfo;
        this.dialog = dialog;
        this.detail = null;
    }

    /** The detail page's update question: yes downloads the new version, no plays the old one. */
    UpdateDialogListener(AppDetailWebActivity detail, GameInfo gameInfo, KDialog dialog) {
        this.owner = null;
        this.cardInfo = null;
        this.gameInfo = gameInfo;
        this.dialog = dialog;
        this.detail = detail;
    }

    /** The old detail screen's update question: yes downloads the new version, no plays the old one. */
    UpdateDialogListener(AppDetailActivity appDetail, unnamed.AppInfo app, KDialog dialog) {
        this(null, null, null, dialog);
        this.appDetail = appDetail;
        this.app = app;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        if (appDetail != null) {
            if (ok) {
                appDetail.handleAppAction(app);
            } else {
                com.telvitra.util.DensityUtils.launchApp(appDetail, app);
            }
            return;
        }
        if (detail != null) {
            if (ok) {
                detail.downloadGame(gameInfo);
            } else {
                DisplayUtils.launchApp(detail, gameInfo);
            }
            return;
        }
        if (ok) {
            owner.beginDownload(cardInfo, gameInfo);
        } else {
            DisplayUtils.openGame(owner, gameInfo);
        }
    }
}
