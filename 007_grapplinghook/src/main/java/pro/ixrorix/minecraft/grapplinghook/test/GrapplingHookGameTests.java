/*
 * Game test for the grappling hook recipe. It builds a 3x3 crafting grid, asks the level's recipe
 * lookup for a matching crafting recipe, and fails unless a recipe is found and its result is the
 * registered grappling hook item.
 */
package pro.ixrorix.minecraft.grapplinghook.test;

import java.util.List;

import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.CraftingInput;
import net.minecraft.world.item.crafting.RecipeType;

import pro.ixrorix.minecraft.grapplinghook.GrapplingHook;

public final class GrapplingHookGameTests {
    private GrapplingHookGameTests() {
    }

    public static void testGrapplingHookCrafting(final GameTestHelper helper) {
        final var empty = ItemStack.EMPTY;
        // The grid is filled row by row: iron in the top-right cells and the middle-right cell,
        // string in the centre and bottom-left, and lead at bottom-middle.
        final var input = CraftingInput.of(3, 3, List.of(
                empty, new ItemStack(Items.IRON_INGOT), new ItemStack(Items.IRON_INGOT),
                empty, new ItemStack(Items.STRING), new ItemStack(Items.IRON_INGOT),
                new ItemStack(Items.STRING), new ItemStack(Items.LEAD), empty
        ));

        final var recipe = helper.getLevel().recipeAccess().getRecipeFor(RecipeType.CRAFTING, input, helper.getLevel());
        // Each failure returns at once, so succeed is reached only when both checks pass.
        if (recipe.isEmpty()) {
            helper.fail("Grappling Hook crafting recipe was not found");
            return;
        }
        if (!recipe.get().value().assemble(input).is(GrapplingHook.GRAPPLING_HOOK.get())) {
            helper.fail("Grappling Hook recipe produced the wrong item");
            return;
        }
        helper.succeed();
    }
}
