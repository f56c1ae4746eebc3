package com.bridazo.test.module.gameboost;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bridazo.test.HSAppCompatActivity;
import com.drabevik.max.security.pro.GameBoostUtils;
import com.drabevik.max.security.pro.GameInfo;
import com.drabevik.max.security.pro.ModuleUsage;
import com.drabevik.max.security.pro.R;

import java.util.List;

/**
 * The home-screen game folder: the games of the list in a grid. A tap launches the game and counts
 * the launch; the button below opens the game boost screen.
 */
public class GameBoostPopActivity extends HSAppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ModuleUsage.markUsed("GameBoost");
        setTitle(R.string.sp);
        final List<GameInfo> games = GameBoostUtils.getGames();

        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        GridView grid = new GridView(this);
        grid.setNumColumns(3);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return games.size();
            }

            @Override
            public Object getItem(int position) {
                return games.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                LinearLayout cell = new LinearLayout(GameBoostPopActivity.this);
                cell.setOrientation(LinearLayout.VERTICAL);
                cell.setGravity(Gravity.CENTER_HORIZONTAL);
                int size = (int) (48 * getResources().getDisplayMetrics().density);
                ImageView icon = new ImageView(GameBoostPopActivity.this);
                try {
                    icon.setImageDrawable(getPackageManager().getApplicationIcon(games.get(position).packageName));
                } catch (Exception e) {
                    // An app removed meanwhile shows its name only.
                }
                cell.addView(icon, new LinearLayout.LayoutParams(size, size));
                TextView name = new TextView(GameBoostPopActivity.this);
                name.setText(games.get(position).appName);
                name.setGravity(Gravity.CENTER);
                cell.addView(name);
                return cell;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String pkg = games.get(position).packageName;
                Intent launch = getPackageManager().getLaunchIntentForPackage(pkg);
                if (launch != null) {
                    GameBoostProvider.increaseLaunchCount(pkg);
                    GameBoostProvider.setLastLaunchedGame(pkg);
                    startActivity(launch);
                }
                finish();
            }
        });
        layout.addView(grid, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button boostButton = new Button(this);
        boostButton.setText(R.string.st);
        boostButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GameBoostPopActivity.this, GameBoostActivity.class);
                intent.putExtra("EXTRA_IS_FROM_GAME_PAGE_POPUP", true);
                startActivity(intent);
                finish();
            }
        });
        layout.addView(boostButton);
        setContentView(layout);
    }
}
