/*
 * Game tests for the dynamite content. One checks that a single TNT in a 1x1 crafting grid gives
 * nine dynamite. The other checks that a dynamite projectile spawned above a stone block removes
 * it within ten ticks. Each check calls helper.fail with a message and returns at the first
 * mismatch, and helper.succeed is reached only when every check passes.
 */
package pro.ixrorix.minecraft.dynamite.test;

import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import pro.ixrorix.minecraft.dynamite.Dynamite;
import pro.ixrorix.minecraft.dynamite.entity.DynamiteProjectile;

public final class DynamiteGameTests {
    public static void testTNTToDynamiteCrafting(GameTestHelper helper) {
        // The recipe lookup matches any crafting recipe that accepts this one-slot grid.
        CraftingInput input = CraftingInput.of(1, 1, List.of(new ItemStack(Items.TNT)));
        Optional<RecipeHolder<CraftingRecipe>> recipeOptional = helper.getLevel().recipeAccess()
                .getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
        // The return stops the test before get() is called on an empty Optional.
        if (recipeOptional.isEmpty()) {
            helper.fail("TNT to Dynamite crafting recipe was not found!");
            return;
        }
        // assemble builds the output stack, so its count is the recipe's yield.
        ItemStack result = recipeOptional.get().value().assemble(input);
        if (!result.is(Dynamite.DYNAMITE.get())) {
            helper.fail("Crafting TNT did not produce Dynamite item!");
            return;
        }
        // For example, a recipe yielding 8 fails here with the message "produced 8 ... instead of
        // expected 9".
        if (result.getCount() != 9) {
            helper.fail("Crafting TNT produced " + result.getCount() + " Dynamite items instead of expected 9!");
            return;
        }
        helper.succeed();
    }

    public static void testDynamiteProjectileExplosion(GameTestHelper helper) {
        // Place a stone block in the game testing area
        BlockPos targetPos = new BlockPos(1, 2, 1);
        // targetPos is relative to the test structure. helper converts it to world coordinates.
        helper.setBlock(targetPos, Blocks.STONE);

        // Spawn Dynamite projectile entity just above the block
        DynamiteProjectile projectile = new DynamiteProjectile(Dynamite.DYNAMITE_PROJECTILE.get(), helper.getLevel());
        // atBottomCenterOf centers x and z on the block at its bottom face. Adding 1.5 puts the
        // projectile 0.5 above the stone's top face. No velocity is set here.
        projectile.setPos(Vec3.atBottomCenterOf(helper.absolutePos(targetPos)).add(0, 1.5, 0));
        // Only after it is added to the level does the entity tick and take part in collisions.
        helper.getLevel().addFreshEntity(projectile);

        // Wait a few ticks for the projectile to hit the block and explode
        helper.runAfterDelay(10, () -> {
            // Verify the block has been destroyed
            helper.assertBlockState(targetPos,
                    state -> !state.is(Blocks.STONE),
                    actualState -> Component.literal("Expected stone block at " + targetPos + " to be destroyed by Dynamite explosion, but was " + actualState));
            // This line is reached only if the block-state assertion above passes.
            helper.succeed();
        });
    }
}
