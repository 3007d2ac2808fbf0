package com.telvitra.ui;

/** The "battles unavailable" notice: closes. */
class BattleErrorDialogListener implements KDialog.KDialogListener {
    private final MyBattleView1 owner;
    private final KDialog dialog;

    BattleErrorDialogListener(MyBattleView1 owner, KDialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onDialogResult(boolean ok, int which, boolean[] checked) {
        dialog.dismiss();
    }
}
