package com.bridazo.test.module.gameboost.data;

import com.drabevik.max.security.pro.R;
import com.ihs.app.framework.HSApplication;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/** The known games: package names of popular games, one a line in res/raw/top_games. */
public class TopGamesDBProvider {
    private static Set<String> topGames;

    public static synchronized Set<String> getTopGames() {
        if (topGames == null) {
            topGames = new HashSet<>();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                    HSApplication.c().getResources().openRawResource(R.raw.top_games), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (!line.trim().isEmpty()) {
                        topGames.add(line.trim());
                    }
                }
            } catch (IOException e) {
                topGames = null;
                return new HashSet<>();
            }
        }
        return topGames;
    }

    /** The given packages that are known games, in the given order. */
    public static ArrayList<String> filterTopGames(List<String> packages) {
        Set<String> games = getTopGames();
        ArrayList<String> result = new ArrayList<>();
        for (String pkg : packages) {
            if (games.contains(pkg)) {
                result.add(pkg);
            }
        }
        return result;
    }
}
