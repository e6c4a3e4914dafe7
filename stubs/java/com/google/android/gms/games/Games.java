package com.google.android.gms.games;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.achievement.Achievements;
import com.google.android.gms.games.leaderboard.Leaderboards;

/** Stand-in for Google Play games services (not served): the games API and its entry points. */
public final class Games {
    public static final Api<Void> API = new Api<>();

    public static final Scope SCOPE_GAMES = new Scope("games");

    public static final Players Players = new Players();

    public static final Leaderboards Leaderboards = new Leaderboards();

    public static final Achievements Achievements = new Achievements();
}
