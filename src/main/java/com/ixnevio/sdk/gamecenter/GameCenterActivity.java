package com.ixnevio.sdk.gamecenter;

/**
 * The game's activity: the launcher, and the one that NotifBroadCast opens.
 */
public class GameCenterActivity extends BaseMainActivity {
}
