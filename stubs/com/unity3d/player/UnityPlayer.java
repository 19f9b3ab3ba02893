// Stand-in for the Unity game engine's player: UnitySendMessage prints what the SDK sends to the game.
package com.unity3d.player;

public class UnityPlayer {

	public static void UnitySendMessage(String object, String method, String message) {
		System.out.println("UnitySendMessage " + object + "." + method + ": " + message);
	}
}
