/*
 * Client-only setup that binds the projectile entity type to GrapplingHookRenderer;
 * GrapplingHook.init calls it only on the client.
 */
package pro.ixrorix.minecraft.grapplinghook.client;

import dev.architectury.registry.client.level.entity.EntityRendererRegistry;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

import pro.ixrorix.minecraft.grapplinghook.GrapplingHook;

@Environment(EnvType.CLIENT)
public final class GrapplingHookClient {
    private GrapplingHookClient() {
    }

    public static void init() {
        EntityRendererRegistry.register(GrapplingHook.GRAPPLING_HOOK_PROJECTILE, GrapplingHookRenderer::new);
    }
}
