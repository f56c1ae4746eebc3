package com.bridazo.test.module.callassistant;

import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.R;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The blocked-call log: each call the blocker ended, newest first, as BlockListManager recorded it.
 */
public class CallBlockerActivity extends HSAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_blocker);
        setTitle(R.string.call_blocker_title);
        List<String> rows = new ArrayList<>();
        for (BlockListManager.BlockedCall call : BlockListManager.getBlockedCalls()) {
            String number = "PRIVATE_NUMBER".equals(call.number) ? getString(R.string.call_private_number) : call.number;
            rows.add(number + "\n" + DateUtils.formatDateTime(this, call.time,
                    DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME));
        }
        ListView listView = (ListView) findViewById(R.id.call_blocker_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        findViewById(R.id.call_blocker_empty).setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
