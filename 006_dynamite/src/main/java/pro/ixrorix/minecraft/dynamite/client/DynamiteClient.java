/*
 * On the client, gives the dynamite projectile entity type the vanilla thrown-item renderer so it
 * is drawn when it flies.
 */
package pro.ixrorix.minecraft.dynamite.client;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.renderer.entity.ThrownItemRenderer;

import pro.ixrorix.minecraft.dynamite.Dynamite;

@Environment(EnvType.CLIENT)
public final class DynamiteClient {
    private DynamiteClient() {
    }

    public static void init() {
        EntityRendererRegistry.register(Dynamite.DYNAMITE_PROJECTILE, ThrownItemRenderer::new);
    }
}
