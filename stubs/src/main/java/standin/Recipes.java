// The stand-in host's crafting: shaped and shapeless recipes read from data/*/recipe/*.json, matched against a 3x3 grid.
package standin;

import java.util.ArrayList;
import java.util.List;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

final class Recipes {
    private static List<JsonObject> recipes;

    private Recipes() {
    }

    private static synchronized List<JsonObject> all() {
        if (recipes == null) {
            recipes = List.copyOf(Resources.data("recipe").values());
        }
        return recipes;
    }

    /** The result for a 3x3 grid of items (AIR for an empty cell), or EMPTY when no recipe matches. */
    static ItemStack match(Item[] grid) {
        for (JsonObject recipe : all()) {
            String type = recipe.get("type").getAsString();
            boolean matches = type.equals("minecraft:crafting_shaped") ? shaped(recipe, grid)
                    : type.equals("minecraft:crafting_shapeless") && shapeless(recipe.getAsJsonArray("ingredients"), grid);
            if (matches) {
                JsonObject result = recipe.getAsJsonObject("result");
                // Only id and count are read from the result, unlike vanilla, which also applies
                // the result's components.
                return new ItemStack(item(result.get("id").getAsString()), result.has("count") ? result.get("count").getAsInt() : 1);
            }
        }
        return ItemStack.EMPTY;
    }

    private static Item item(String id) {
        Item item = BuiltInRegistries.ITEM.getValue(Identifier.parse(id));
        return item == null ? Items.AIR : item;
    }

    private static boolean accepts(JsonElement ingredient, Item item) {
        if (ingredient.isJsonArray()) {
            for (JsonElement option : ingredient.getAsJsonArray()) {
                if (accepts(option, item)) {
                    return true;
                }
            }
            return false;
        }
        // Each ingredient here must be an item id or a list of them; tags, which vanilla also
        // accepts, are not resolved.
        return item != Items.AIR && item(ingredient.getAsString()) == item;
    }

    private static boolean shaped(JsonObject json, Item[] grid) {
        JsonArray pattern = json.getAsJsonArray("pattern");
        int height = pattern.size();
        int width = pattern.get(0).getAsString().length();
        for (int dy = 0; dy + height <= 3; dy++) {
            for (int dx = 0; dx + width <= 3; dx++) {
                // Only the pattern as written is tried at each offset, unlike vanilla, which also
                // matches its horizontal mirror.
                if (shapedAt(json, pattern, width, height, dx, dy, grid)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean shapedAt(JsonObject json, JsonArray pattern, int width, int height, int dx, int dy, Item[] grid) {
        for (int y = 0; y < 3; y++) {
            for (int x = 0; x < 3; x++) {
                Item item = grid[y * 3 + x];
                boolean inside = x >= dx && x < dx + width && y >= dy && y < dy + height;
                char c = inside ? pattern.get(y - dy).getAsString().charAt(x - dx) : ' ';
                if (c == ' ' ? item != Items.AIR : !accepts(json.getAsJsonObject("key").get(String.valueOf(c)), item)) {
                    return false;
                }
            }
        }
        return true;
    }

    private static boolean shapeless(JsonArray ingredients, Item[] grid) {
        List<Item> items = new ArrayList<>();
        for (Item item : grid) {
            if (item != Items.AIR) {
                items.add(item);
            }
        }
        if (items.size() != ingredients.size()) {
            return false;
        }
        for (JsonElement ingredient : ingredients) {
            Item found = items.stream().filter(i -> accepts(ingredient, i)).findFirst().orElse(null);
            if (found == null) {
                return false;
            }
            items.remove(found);
        }
        return true;
    }
}
