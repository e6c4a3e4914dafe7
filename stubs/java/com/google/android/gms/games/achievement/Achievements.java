/*
 * Each call here ignores its client, so it works even on a client that is not connected, and every
 * update answers success; Play games services would throw when the client is not connected.
 */
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.games.GamesScreen;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for Google Play games services (not served): keeps the unlocked achievements and the
 * steps added to each, and shows them on the achievements screen.
 */
public class Achievements {
    public static final String EXTRA_UNLOCKED = "unlocked";
    public static final String EXTRA_STEPS = "steps";

    public interface UpdateAchievementResult extends Result {
    }

    private final Set<String> unlocked = new HashSet<>();
    private final HashMap<String, Integer> steps = new HashMap<>();

    public Intent getAchievementsIntent(GoogleApiClient client) {
        return new Intent(client.getContext(), GamesScreen.class)
                .putStringArrayListExtra(EXTRA_UNLOCKED, new ArrayList<>(unlocked))
                .putExtra(EXTRA_STEPS, new HashMap<>(steps));
    }

    public PendingResult<UpdateAchievementResult> unlockImmediate(GoogleApiClient client, String id) {
        unlocked.add(id);
        return updated();
    }

    public PendingResult<UpdateAchievementResult> incrementImmediate(GoogleApiClient client, String id, int numSteps) {
        steps.merge(id, numSteps, Integer::sum);
        return updated();
    }

    private static PendingResult<UpdateAchievementResult> updated() {
        Status status = new Status(Status.SUCCESS, "achievement updated");
        return new PendingResult<>(() -> status);
    }
}
