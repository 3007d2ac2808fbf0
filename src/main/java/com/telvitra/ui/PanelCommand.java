package com.telvitra.ui;

import android.content.Context;
import android.content.Intent;

import com.telvitra.service.MonitorService;

/** Sends one "type|" command to the floating windows' service. */
final class PanelCommand {
    private PanelCommand() {
    }

    static void send(Context context, String command) {
        Intent intent = new Intent(context, MonitorService.class);
        intent.putExtra("grkeys1", command);
        context.startService(intent);
    }
}
