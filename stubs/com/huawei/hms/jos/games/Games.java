package com.huawei.hms.jos.games;

import android.app.Activity;

import com.huawei.hms.jos.games.player.Player;

/** Stand-in for Huawei Mobile Services, which no registry here serves. */
public class Games {
    /** The signed-in player, which only a test sets (and resets); null: no one is signed in. */
    public static Player signedInPlayer;

    public static BuoyClient getBuoyClient(Activity activity) {
        return new BuoyClient();
    }

    public static PlayersClient getPlayersClient(Activity activity) {
        return new PlayersClient();
    }
}
