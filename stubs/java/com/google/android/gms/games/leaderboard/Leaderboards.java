/*
 * A submit here ignores its client and always answers success, even on a client that is not
 * connected, where Play games services would throw.
 */
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesScreen;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Google Play games services (not served): keeps each board's best submitted score and
 * shows it on the board's screen.
 */
public class Leaderboards {
    public static final String EXTRA_LEADERBOARD_ID = "leaderboardId";
    public static final String EXTRA_SCORE = "score";

    public interface SubmitScoreResult extends Result {
    }

    private final Map<String, Long> scores = new HashMap<>();

    public Intent getLeaderboardIntent(GoogleApiClient client, String leaderboardId) {
        return new Intent(client.getContext(), GamesScreen.class)
                .putExtra(EXTRA_LEADERBOARD_ID, leaderboardId)
                .putExtra(EXTRA_SCORE, scores.get(leaderboardId));
    }

    public PendingResult<SubmitScoreResult> submitScoreImmediate(GoogleApiClient client, String leaderboardId, long score) {
        scores.merge(leaderboardId, score, Math::max);
        Status status = new Status(Status.SUCCESS, "score submitted");
        return new PendingResult<>(() -> status);
    }
}
