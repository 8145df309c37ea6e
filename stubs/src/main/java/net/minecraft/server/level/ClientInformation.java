// Stand-in for Minecraft's ClientInformation: a client's settings (the stand-in keeps none).
package net.minecraft.server.level;

public record ClientInformation() {
    public static ClientInformation createDefault() {
        return new ClientInformation();
    }
}
