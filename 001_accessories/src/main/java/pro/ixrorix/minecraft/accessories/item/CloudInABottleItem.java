/*
 * An accessory item with no behaviour beyond what AccessoryItem provides.
 */
package pro.ixrorix.minecraft.accessories.item;

import net.minecraft.world.item.Item;

import org.jetbrains.annotations.NotNull;

public class CloudInABottleItem extends AccessoryItem {

    public CloudInABottleItem(@NotNull Item.Properties properties) {
        super(properties);
    }

}
