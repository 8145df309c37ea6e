// Stand-in for Minecraft's Display: the text display that shows a floating label.
package net.minecraft.world.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class Display extends Entity {
    private BillboardConstraints billboard = BillboardConstraints.FIXED;

    protected Display(EntityType<?> type, Level level) {
        super(type, level);
        setNoGravity(true);
    }

    protected void setBillboardConstraints(BillboardConstraints constraints) {
        billboard = constraints;
    }

    public BillboardConstraints getBillboardConstraints() {
        return billboard;
    }

    @Override
    protected void defineSynchedData(SynchedEntityData.Builder builder) {
    }

    @Override
    protected void readAdditionalSaveData(ValueInput input) {
        // Reads the enum constant name such as FIXED, and 482 writes it; Minecraft saves the
        // lowercase serialized name through a codec.
        billboard = BillboardConstraints.valueOf(input.getStringOr("billboard", "FIXED"));
    }

    @Override
    protected void addAdditionalSaveData(ValueOutput output) {
        output.putString("billboard", billboard.name());
    }

    @Override
    public boolean hurtServer(ServerLevel level, DamageSource source, float amount) {
        return false;
    }

    public enum BillboardConstraints {
        FIXED, VERTICAL, HORIZONTAL, CENTER
    }

    public static class TextDisplay extends Display {
        private Component text = Component.empty();

        public TextDisplay(EntityType<?> type, Level level) {
            super(type, level);
        }

        public Component getText() {
            return text;
        }

        private void setText(Component value) {
            text = value;
        }

        @Override
        protected void readAdditionalSaveData(ValueInput input) {
            super.readAdditionalSaveData(input);
            // Text is kept as a plain string, losing its style; Minecraft saves the whole
            // component.
            text = Component.literal(input.getStringOr("text", ""));
        }

        @Override
        protected void addAdditionalSaveData(ValueOutput output) {
            super.addAdditionalSaveData(output);
            output.putString("text", text.getString());
        }
    }
}
