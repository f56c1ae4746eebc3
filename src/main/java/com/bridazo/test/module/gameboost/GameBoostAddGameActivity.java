package com.bridazo.test.module.gameboost;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the launchable apps that are not in the game list yet. The picked ones are stored here,
 * since the game boost screen reloads its list when it shows again and reads no result.
 */
public class GameBoostAddGameActivity extends HSAppCompatActivity {
    private final List<String> packages = new ArrayList<>();
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.game_boost_add_title);
        List<String> games = GameBoostProvider.getGames();
        PackageManager pm = getPackageManager();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        List<String> names = new ArrayList<>();
        for (ApplicationInfo info : pm.getInstalledApplications(0)) {
            if (info.packageName.equals(getPackageName()) || games.contains(info.packageName)
                    || pm.getLaunchIntentForPackage(info.packageName) == null) {
                continue;
            }
            packages.add(info.packageName);
            names.add(String.valueOf(pm.getApplicationLabel(info)));
        }

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        layout.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        Button addButton = new Button(this);
        addButton.setText(R.string.game_boost_add_button);
        addButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                addCheckedGames();
                finish();
            }
        });
        layout.addView(addButton);
        setContentView(layout);
    }

    private void addCheckedGames() {
        List<String> picked = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < packages.size(); i++) {
            if (checked.get(i)) {
                picked.add(packages.get(i));
            }
        }
        GameBoostProvider.addGames(picked);
    }
}
