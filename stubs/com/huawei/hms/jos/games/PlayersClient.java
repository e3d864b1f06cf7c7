package com.huawei.hms.jos.games;

import com.huawei.hmf.tasks.Task;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.jos.games.player.Player;

/** Stand-in for Huawei Mobile Services, which no registry here serves: answers with Games.signedInPlayer, and fails with 2002 while no one is signed in. */
public class PlayersClient {
    public Task<Player> getGamePlayer() {
        Player player = Games.signedInPlayer;
        return player != null ? Task.forResult(player) : Task.forException(new ApiException(2002));
    }
}
