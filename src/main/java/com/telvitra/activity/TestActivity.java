/*
 * Test screen with two buttons that run Reporter's Base64 helpers on fixed inputs and put each
 * result in the TextView beside its button.
 */
package com.telvitra.activity;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.telvitra.R;
import com.telvitra.common.base.activity.BaseActivity;
import com.telvitra.cool.Reporter;

import org.xutils.view.annotation.ViewInject;

public class TestActivity extends BaseActivity {

    @ViewInject(R.id.button)
    private Button encryptButton;
    @ViewInject(R.id.text)
    private TextView encryptResultText;
    @ViewInject(R.id.button2)
    private Button decryptButton;
    @ViewInject(R.id.text2)
    private TextView decryptResultText;

    @Override
    protected int getContentView() {
        return R.layout.ac_test;
    }

    @Override
    protected void initListener() {
        super.initListener();
        encryptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sample plain text is two parts joined by "&", then Base64-encoded by
                // Reporter and shown as is.
                StringBuilder builder = new StringBuilder();
                builder.append("我对123").append("&").append("123456");
                String unPass = builder.toString();
                String enPass = Reporter.base64Encode(unPass);
                encryptResultText.setText(enPass);
            }
        });

        decryptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A fixed Base64 string is decoded and the raw result is displayed without any
                // parsing.
                String result = Reporter.base64Decode("MSYxMjgmMTAwMDIwMDA4JjRmMDkwNzBiNWU1NjU0NWUwMzAwMGYwMTVlNDk2NzVlNWEzNzMyNWM0NDVhMWQzZTViNTA2ZjVhMjE3YSYzNTk3NzYwNTE1NjkyNjkmLTEmZDMwY2RhOTgxNjkzNzk0MCYtMSYxMCZjaGVja291dA==");
                decryptResultText.setText(result);
            }
        });

    }
}
