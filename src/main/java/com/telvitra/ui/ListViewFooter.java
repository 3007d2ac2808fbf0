/*
 * Provides the footer shown under ListView4App. It inflates listview_footer and keeps references
 * to its content container, loading indicator and hint text. The pull distance is stored as the
 * content container's bottom margin, which getVisibleHeight and setVisibleHeight read and write.
 * setState maps state 1 to the pull-up hint, 2 to the loading indicator with loading text, 3 to
 * the network-error text, and any other value to an empty hint. hideContent and showContent
 * collapse or restore the container's height and leave the margin alone.
 */
package com.telvitra.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telvitra.R;

public class ListViewFooter extends LinearLayout
{

    public ListViewFooter(Context context)
    {
        super(context);
        initView(context);
    }

    public ListViewFooter(Context context, AttributeSet attributeset)
    {
        super(context, attributeset);
        initView(context);
    }

    private void initView(Context context)
    {
        this.context = context;
        LinearLayout view = (LinearLayout)LayoutInflater.from(this.context).inflate(R.layout.listview_footer, null);
        addView(view);
        // Inflating with a null root drops the layout's own root params, so full width and wrapped
        // height are set here.
        view.setLayoutParams(new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, android.widget.LinearLayout.LayoutParams.WRAP_CONTENT));
        contentContainer = view.findViewById(R.id.content_container);
        loadingIndicator = view.findViewById(R.id.loading_indicator);
        hintView = (TextView)view.findViewById(R.id.hint_view);
    }

    public int getVisibleHeight()
    {
        // The cast requires the container's params to be LinearLayout.LayoutParams, that is, its
        // parent in the inflated layout is a LinearLayout.
        return ((android.widget.LinearLayout.LayoutParams)contentContainer.getLayoutParams()).bottomMargin;
    }

    public void setState(int i)
    {
        // State 3 sets the error text but leaves the hint's visibility unchanged, so the hint
        // appears only if an earlier state left it visible.
        if(i == 3)
        {
            loadingIndicator.setVisibility(View.GONE);
            hintView.setText(R.string.footer_state_network_error);
        } else
        {
            // Every other state first hides both views, then shows only what that state needs.
            loadingIndicator.setVisibility(View.GONE);
            hintView.setVisibility(View.GONE);
            if(i == 1)
            {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.footer_state_pull_up);

            } else
            if(i == 2)
            {
                loadingIndicator.setVisibility(View.VISIBLE);
                hintView.setVisibility(View.VISIBLE);
                hintView.setText(R.string.footer_state_loading);
            } else
            {
                hintView.setVisibility(View.VISIBLE);
                hintView.setText("");
            }
        }
    }

    public void hideContent()
    {
        android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)contentContainer.getLayoutParams();
        // A height of 0 collapses the content but keeps the bottom margin, so the pull distance
        // survives until showContent.
        layoutparams.height = 0;
        contentContainer.setLayoutParams(layoutparams);
    }

    public void setVisibleHeight(int i)
    {
        // Negative values are ignored, so a pull computed below zero leaves the current margin in
        // place.
        if(i >= 0)
        {
            android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)contentContainer.getLayoutParams();
            layoutparams.bottomMargin = i;
            contentContainer.setLayoutParams(layoutparams);
        }
    }

    public void showContent()
    {
        android.widget.LinearLayout.LayoutParams layoutparams = (android.widget.LinearLayout.LayoutParams)contentContainer.getLayoutParams();
        // Restores WRAP_CONTENT after hideContent.
        layoutparams.height = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
        contentContainer.setLayoutParams(layoutparams);
    }

    private Context context;
    private View contentContainer;
    private View loadingIndicator;
    private TextView hintView;
}
