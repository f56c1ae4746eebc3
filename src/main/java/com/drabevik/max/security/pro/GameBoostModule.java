package com.drabevik.max.security.pro;

import com.bridazo.test.module.gameboost.data.TopGamesDBProvider;


/** Starts the game boost module: the list of known games is read in the background. */
public class GameBoostModule {

    public static void init() {
        ThreadPoolManager.getInstance().getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                TopGamesDBProvider.getTopGames();
            }
        });
    }
}
