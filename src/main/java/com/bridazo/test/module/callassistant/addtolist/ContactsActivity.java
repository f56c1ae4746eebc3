package com.bridazo.test.module.callassistant.addtolist;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.drabevik.max.security.pro.BlockListManager;
import com.drabevik.max.security.pro.BlockedNumberAdapter;
import com.drabevik.max.security.pro.CallPermissionChecker;
import com.drabevik.max.security.pro.R;
import com.bridazo.test.HSAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks contacts to add: EXTRA_MODE_TYPE 3 adds them to the block list, 4 to the numbers that are
 * never blocked.
 */
public class ContactsActivity extends HSAppCompatActivity {

    private BlockedNumberAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_contacts);
        final int mode = getIntent().getIntExtra("EXTRA_MODE_TYPE", 3);
        setTitle(mode == 4 ? R.string.asg : R.string.call_add_block_title);

        List<CallPermissionChecker.NumberItem> items = new ArrayList<>();
        for (CallPermissionChecker.ContactInfo contact : CallPermissionChecker.getContacts()) {
            items.add(new CallPermissionChecker.NumberItem(contact.name, contact.number, false, contact.tag));
        }
        adapter = new BlockedNumberAdapter(false);
        adapter.setItems(items);
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.call_contacts_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        findViewById(R.id.call_contacts_empty).setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);

        findViewById(R.id.call_contacts_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> numbers = new ArrayList<>();
                for (CallPermissionChecker.NumberItem item : adapter.getItems()) {
                    if (item.checked) {
                        numbers.add(item.subtitle);
                    }
                }
                if (mode == 4) {
                    BlockListManager.addExcludedNumbers(numbers);
                } else {
                    BlockListManager.addNumbers(numbers);
                }
                finish();
            }
        });
    }
}
