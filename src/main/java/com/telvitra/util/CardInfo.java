package com.telvitra.util;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

/** The views of one game card that download progress updates. */
public class CardInfo {
    public View progressPanel;
    public View actionButton;
    public TextView statusText;
    public ProgressBar progressBar;
}
