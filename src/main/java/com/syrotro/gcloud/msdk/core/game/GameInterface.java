/*
 * Contract of a game-service plugin; every call carries a seqID and an extra string, and a
 * leaderboard or achievement is named by a string id.
 */
package com.syrotro.gcloud.msdk.core.game;

/**
 * A game-service channel plugin: leaderboards and achievements.
 */
public interface GameInterface {
    void setup(String seqID, String extra);

    void showLeaderBoard(String id, String seqID, String extra);

    void setScore(String id, int score, String seqID, String extra);

    void showAchievement(String seqID, String extra);

    void unlockAchieve(String id, double progress, String seqID, String extra);
}
