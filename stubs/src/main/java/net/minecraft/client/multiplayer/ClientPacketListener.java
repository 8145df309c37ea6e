// Stand-in for Minecraft's ClientPacketListener: the client's connection to the server (in-process here, see NetworkManager).
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
