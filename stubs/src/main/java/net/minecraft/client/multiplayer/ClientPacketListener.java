// Stand-in for Minecraft's ClientPacketListener: the client's connection; payloads go through NetworkManager in-process.
package net.minecraft.client.multiplayer;

public class ClientPacketListener {
}
