package com.bridazo.test.module.callassistant.addtolist;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.R;
import com.bridazo.test.HSAppCompatActivity;

import java.util.Collections;

/**
 * Adds a typed number to the block list (EXTRA_IS_BLACK_LIST_MODE true) or to the numbers that are
 * never blocked.
 */
public class InputNumberActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_input_number);
        final boolean blackListMode = getIntent().getBooleanExtra("EXTRA_IS_BLACK_LIST_MODE", false);
        setTitle(blackListMode ? R.string.call_add_block_title : R.string.call_add_exception_title);
        final EditText input = (EditText) findViewById(R.id.call_input_number);
        findViewById(R.id.call_input_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String number = input.getText().toString().trim();
                if (!CallPermissionChecker.isValidNumber(number)) {
                    input.setError(getString(R.string.call_invalid_number));
                    return;
                }
                if (blackListMode) {
                    BlockListManager.addNumbers(Collections.singletonList(number));
                } else {
                    BlockListManager.addExcludedNumbers(Collections.singletonList(number));
                }
                finish();
            }
        });
    }
}
