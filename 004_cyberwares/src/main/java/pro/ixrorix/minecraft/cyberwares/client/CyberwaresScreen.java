/*
 * Client-side container screen that shows a body map of implant slots, a detail panel for the
 * chosen implant, a help guide and a replacement confirmation. Clicks become inventory button ids
 * that are sent to the server. Every displayed fact comes from the synced CyberMenu; the screen
 * itself holds only view state: the selected implant, the active body group, the guide page and
 * any pending replacement. init builds the widgets for a layout, and updateButtons then sets their
 * visibility, x positions, labels, enabled state and tooltips. updateButtons runs after each click
 * and on every container tick, so the controls follow server-side changes.
 */
package pro.ixrorix.minecraft.cyberwares.client;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;
import java.util.function.BooleanSupplier;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.Tooltip;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import pro.ixrorix.minecraft.cyberwares.CyberMenu;
import pro.ixrorix.minecraft.cyberwares.CyberState;
import pro.ixrorix.minecraft.cyberwares.Implant;
import pro.ixrorix.minecraft.cyberwares.presentation.EnergyDisplay;

@Environment(EnvType.CLIENT)
public final class CyberwaresScreen extends AbstractContainerScreen<CyberMenu> {
    private static final int TEXT = 0xFFC9E2E9, MUTED = 0xFF8CA8B8, ACCENT = 0xFF60DCE7, GREEN = 0xFF71D8A6, RED = 0xFFED7B87;
    /**
     * DETAIL_X is the left edge of the detail column, in panel coordinates. DETAIL_WIDTH is the
     * wrap width for its text and the span that material cells divide between them.
     */
    private static final int DETAIL_X = 170, DETAIL_WIDTH = 138;
    /**
     * Each row holds the region ids of one body group, indexed like GROUP_NAMES. A group button
     * selects the first id in its row. updateButtons sorts each row for its binary search, so a
     * region's position in the sorted row sets its slot button's column.
     */
    private static final int[][] GROUPS = {{1,4},{3,5,6},{2,7},{0}};
    private static final String[] GROUP_NAMES = {"head", "torso", "arms", "legs"};
    /**
     * Holds the hotspot x, y, width and height for each region id, relative to the panel origin;
     * the ids are compared against Implant.slot. Regions 2 and 7 also get a second hotspot at x
     * 140 in init.
     */
    private static final int[][] REGIONS = {{116,109,24,34},{119,55,18,8},{104,95,12,10},{118,74,9,14},{120,44,16,8},{130,74,8,14},{122,91,12,12},{104,71,12,22}};
    private final EnergyDisplay energy = new EnergyDisplay();
    /**
     * slotControls ends up indexed by region id and candidates by implant ordinal, because init
     * adds them in those orders. updateButtons and keyPressed rely on those index positions.
     */
    private final List<Button> bodyControls = new ArrayList<>(), slotControls = new ArrayList<>(), candidates = new ArrayList<>(), actions = new ArrayList<>(), guideTabs = new ArrayList<>();
    private Implant selected = Implant.THREAT_OPTICS;
    private int group, guidePage; private boolean guide;
    /**
     * A non-null pendingReplacement puts the screen in confirmation mode, which hides every other
     * control and drawing.
     */
    private Button help, control, confirm, cancel; private @Nullable Replacement pendingReplacement;

    private record Replacement(Implant next, Implant previous) {}

    /**
     * The panel is 320 by 240. The energy display is seeded here so that the first frame shows the
     * current charge before any tick runs.
     */
    public CyberwaresScreen(@NotNull CyberMenu menu, @NotNull Inventory inventory, @NotNull Component title) { super(menu, inventory, title, 320, 240); energy.update(menu.energy(), menu.capacity()); }

    private static Component tr(String key, Object... args) { return Component.translatable("gui.ixrorix_cyberwares." + key, args); }

    @Override protected void init() {
        // The lists are cleared because init can run again on the same screen. Without the clear,
        // stale buttons would stay in the lists and shift every index lookup.
        super.init(); bodyControls.clear(); slotControls.clear(); candidates.clear(); actions.clear(); guideTabs.clear();
        // A group button jumps to the first region in its row; for example, the torso button
        // selects region 3.
        for (int i = 0; i < GROUPS.length; i++) { int index = i; bodyControls.add(addRenderableWidget(new PanelButton(leftPos + 10, topPos + 36 + i * 29, 78, 25, tr("group." + GROUP_NAMES[i]), b -> selectRegion(GROUPS[index][0]), () -> group == index))); }
        for (int region = 0; region < REGIONS.length; region++) {
            int[] r = REGIONS[region]; bodyControls.add(addRenderableWidget(new RegionButton(region, r[0], r[1], r[2], r[3])));
            if (region == 2 || region == 7) bodyControls.add(addRenderableWidget(new RegionButton(region, 140, r[1], r[2], r[3])));
            // The first implant whose slot matches the region stands for that slot. Every region
            // id must have at least one implant, or orElseThrow aborts init.
            int id = region; Implant representative = Arrays.stream(Implant.values()).filter(candidate -> candidate.slot == id).findFirst().orElseThrow();
            // An x of 0 is a placeholder; updateButtons places the button in its group's row or
            // hides it.
            slotControls.add(addRenderableWidget(new ItemButton(representative, 0, 45, () -> selected.slot == id, () -> selectRegion(id), true)));
        }
        // Adds one candidate card per implant, in ordinal order. Clicking a card only changes the
        // selection locally; nothing is sent.
        for (Implant implant : Implant.values()) candidates.add(addRenderableWidget(new ItemButton(implant, 0, 81, () -> selected == implant, () -> { selected = implant; updateButtons(); }, false)));
        help = addRenderableWidget(new PanelButton(leftPos + 232, topPos + 7, 54, 18, tr("help"), b -> { guide = !guide; updateButtons(); }, () -> guide));
        addRenderableWidget(new PanelButton(leftPos + 290, topPos + 7, 20, 18, tr("close"), b -> onClose(), () -> false));
        // The label and the enabled state are rewritten by updateButtons on every refresh.
        control = addRenderableWidget(new PanelButton(leftPos + 10, topPos + 213, 146, 17, tr("night_off"), b -> sendAction(controlAction()), this::controlEnabled));
        String[] topics = {"energy", "implants", "radar"};
        for (int i = 0; i < topics.length; i++) { int page = i; guideTabs.add(addRenderableWidget(new PanelButton(leftPos + 10 + i * 101, topPos + 36, 96, 20, tr("guide_tab." + topics[i]), b -> { guidePage = page; updateButtons(); }, () -> guidePage == page))); }
        // The offsets and widths line craft, install and remove up in a row from x 166. Craft
        // sends ordinal*3 and remove sends ordinal*3+2, so ordinal 4 gives 12 and 14. Install goes
        // through installOrReplace instead.
        String[] labels = {"craft", "install", "remove"}; int[] actionOffsets = {0, 47, 102}, actionWidths = {44, 52, 44};
        // Button ids encode the implant and the action: ordinal * 3 + action.
        for (int i = 0; i < labels.length; i++) { int action = i; actions.add(addRenderableWidget(new PanelButton(leftPos + 166 + actionOffsets[i], topPos + 214, actionWidths[i], 18, tr(labels[i]), b -> { if (action == 1) installOrReplace(); else sendAction(selected.ordinal() * 3 + action); }, () -> false))); }
        // The pending value is cleared before it is sent, so the dialog closes even when the click
        // sends nothing; a null pending sends no id.
        confirm = addRenderableWidget(new PanelButton(leftPos + 54, topPos + 185, 100, 20, tr("replace"), b -> { Replacement pending = pendingReplacement; pendingReplacement = null; if (pending != null) sendAction(CyberMenu.replacementAction(pending.next(), pending.previous())); updateButtons(); }, () -> false));
        cancel = addRenderableWidget(new PanelButton(leftPos + 166, topPos + 185, 100, 20, tr("cancel"), b -> { pendingReplacement = null; updateButtons(); }, () -> false));
        updateButtons();
    }

    /**
     * If another implant already occupies the selected implant's slot, this opens the confirmation
     * dialog and moves focus to cancel instead of sending. Otherwise it sends the plain install
     * id, ordinal*3+1.
     */
    private void installOrReplace() { Implant previous = installedInSlot(); if (previous != null && previous != selected) { pendingReplacement = new Replacement(selected, previous); updateButtons(); setFocused(cancel); } else sendAction(selected.ordinal() * 3 + 1); }

    /**
     * Escape (key code 256) dismisses a pending replacement the same way as cancel and returns focus to the
     * install button. Every other key, and this key with nothing pending, takes the normal screen
     * path.
     */
    @Override public boolean keyPressed(@NotNull KeyEvent event) { if (pendingReplacement != null && event.key() == 256) { pendingReplacement = null; updateButtons(); setFocused(actions.get(1)); return true; } return super.keyPressed(event); }

    /**
     * Nothing is sent while the client has no game mode; the click is silently dropped.
     */
    private void sendAction(int id) { if (minecraft != null && minecraft.gameMode != null) minecraft.gameMode.handleInventoryButtonClick(menu.containerId, id); }

    /**
     * The group becomes the row that contains the region. The selection prefers an installed
     * implant in that slot and otherwise falls back to the slot's first implant, so choosing an
     * occupied region shows what is fitted there.
     */
    private void selectRegion(int region) { for (int i = 0; i < GROUPS.length; i++) for (int id : GROUPS[i]) if (id == region) group = i; selected = Arrays.stream(Implant.values()).filter(candidate -> candidate.slot == region).filter(menu::has).findFirst().orElseGet(() -> Arrays.stream(Implant.values()).filter(candidate -> candidate.slot == region).findFirst().orElseThrow()); updateButtons(); }

    /**
     * Returns the first installed implant that shares the selected implant's slot, or null when
     * that slot is empty.
     */
    private @Nullable Implant installedInSlot() { return Arrays.stream(Implant.values()).filter(i -> i.slot == selected.slot && menu.has(i)).findFirst().orElse(null); }

    private void updateButtons() {
        // The body controls and the guide tabs are mutually exclusive, switched by the guide flag.
        for (Button button : bodyControls) button.visible = !guide;
        for (Button button : guideTabs) button.visible = guide;
        // Arrays.binarySearch needs a sorted array, hence the sort. For the torso row {3,5,6},
        // region 5 finds index 1 and goes to DETAIL_X + 24; regions outside the row get a negative
        // index and are hidden.
        for (int id = 0; id < slotControls.size(); id++) { Button button = slotControls.get(id); int index = Arrays.binarySearch(Arrays.stream(GROUPS[group]).sorted().toArray(), id); button.visible = !guide && index >= 0; if (index >= 0) button.setX(leftPos + DETAIL_X + index * 24); }
        // The visible cards are packed left to right in ordinal order, 24 pixels apart. Hidden
        // cards keep their old x.
        for (int i = 0, index = 0; i < Implant.values().length; i++) { Button button = candidates.get(i); button.visible = !guide && Implant.values()[i].slot == selected.slot; if (button.visible) button.setX(leftPos + DETAIL_X + index++ * 24); }
        // Craft, install and remove appear only while menu.station is non-null; without it the
        // screen only displays state.
        for (Button button : actions) button.visible = menu.station != null && !guide;
        control.visible = !guide && menu.has(selected) && controlAction() >= 0;
        control.setMessage(tr(selected == Implant.MINING_SERVOS ? "activate_servos" : controlEnabled() ? "ability_on" : "ability_off"));
        // By operator precedence, every control except the mining servos stays enabled. The servos
        // button needs a zero cooldown and at least 400 energy.
        control.active = selected != Implant.MINING_SERVOS || menu.servoCooldown() == 0 && menu.energy() >= 400; control.setTooltip(Tooltip.create(abilityStatus()));
        help.setMessage(tr(guide ? "back" : "help"));
        // The reasons are checked in priority order, and the first failing check names the
        // tooltip. A null reason means the action is allowed.
        String craftReason = !menu.hasInventorySpace() ? "full" : !menu.canCraft(selected) ? "materials" : null;
        Implant previous = installedInSlot(); boolean replacing = previous != null && previous != selected; actions.get(1).setMessage(tr(replacing ? "replace" : "install"));
        // Installing is blocked when the implant is already fitted, when no item is carried, or,
        // for a replacement, when hasReplacementSpace fails.
        String installReason = menu.has(selected) ? "already_installed" : menu.count(selected.item()) == 0 ? "missing" : replacing && !menu.hasReplacementSpace(selected) ? "full" : null;
        String removeReason = !menu.has(selected) ? "not_installed" : !menu.hasInventorySpace() ? "full" : null;
        updateAction(actions.get(0), craftReason); updateAction(actions.get(1), installReason); updateAction(actions.get(2), removeReason);
        confirm.visible = cancel.visible = pendingReplacement != null;
        // The confirmation hides every other widget. It runs after the normal pass so that it
        // overrides all the visibility set above.
        if (pendingReplacement != null) {
            for (Button button : bodyControls) button.visible = false;
            for (Button button : slotControls) button.visible = false;
            for (Button button : candidates) button.visible = false;
            for (Button button : actions) button.visible = false;
            for (Button button : guideTabs) button.visible = false;
            help.visible = false; control.visible = false;
            // The confirm button re-checks the swap on every tick while the dialog is open, so it
            // greys out if the old implant is removed, the new one is fitted, the item runs out or
            // space runs short.
            confirm.active = menu.has(pendingReplacement.previous()) && !menu.has(pendingReplacement.next()) && menu.count(pendingReplacement.next().item()) > 0 && menu.hasReplacementSpace(pendingReplacement.next());
        } else help.visible = true;
    }

    /**
     * Maps the selected implant to its toggle or activation id; -1 means the implant has no
     * control button.
     */
    private int controlAction() { return switch (selected) {
        case NIGHT_OPTICS -> CyberMenu.TOGGLE_NIGHT; case MAGNETIC_GRIP -> CyberMenu.TOGGLE_MAGNET; case THREAT_OPTICS -> CyberMenu.TOGGLE_RADAR;
        case MINING_SERVOS -> CyberMenu.ACTIVATE_SERVOS; case CLIMBING_CLAWS -> CyberMenu.TOGGLE_CLAWS; default -> -1;
    }; }
    /**
     * Night optics reads its own flag from the menu; every other implant reads menu.enabled.
     */
    private boolean controlEnabled() { return selected == Implant.NIGHT_OPTICS ? menu.nightEnabled() : menu.enabled(selected); }
    /**
     * The status checks run in order: empty slot, the generator state, active servo ticks,
     * cooldown, disabled toggle, energy, hydraulic charge, then claw contact. Ticks round up to
     * whole seconds, so 21 ticks shows 2 and 20 shows 1. Toggled implants also reserve FALL_COST
     * when shock absorbers or adaptive legs are fitted; night optics then needs 20 + FALL_COST
     * energy.
     */
    private Component abilityStatus() { if (!menu.has(selected)) return tr("status_empty"); if (selected == Implant.RESPIRATORY_GENERATOR) return tr(menu.generatorRunning() ? "generator_active" : "generator_paused"); if (selected == Implant.MINING_SERVOS && menu.servoTicks() > 0) return tr("ability_active", (menu.servoTicks() + 19) / 20); int cooldown = switch (selected) { case MINING_SERVOS -> menu.servoCooldown(); case REFLEX_ACCELERATOR -> menu.reflexCooldown(); case ADRENALINE_PUMP -> menu.pumpCooldown(); default -> 0; }; if (cooldown > 0) return tr("ability_cooldown", (cooldown + 19) / 20); if (controlAction() >= 0 && selected != Implant.MINING_SERVOS && !controlEnabled()) return tr("ability_disabled"); int cost = switch (selected) { case MINING_SERVOS -> 400; case REFLEX_ACCELERATOR -> 300; case ADRENALINE_PUMP -> 600; case REINFORCED_TENDONS -> CyberState.JUMP_COST; case SHOCK_ABSORBERS -> CyberState.FALL_COST; case ADAPTIVE_LEGS -> CyberState.FALL_COST; case THREAT_OPTICS -> 10; case MAGNETIC_GRIP -> 10; case HYDRAULIC_ARMS -> 400; case NIGHT_OPTICS -> 20; case CLIMBING_CLAWS -> 2; default -> 0; }; int reserve = (menu.has(Implant.SHOCK_ABSORBERS) || menu.has(Implant.ADAPTIVE_LEGS)) && (selected == Implant.THREAT_OPTICS || selected == Implant.MAGNETIC_GRIP || selected == Implant.NIGHT_OPTICS || selected == Implant.CLIMBING_CLAWS) ? CyberState.FALL_COST : 0; if (menu.energy() < cost + reserve) return tr("ability_low_energy"); if (selected == Implant.HYDRAULIC_ARMS && menu.hydraulicCharge() < 4) return tr("ability_hits", menu.hydraulicCharge()); if (selected == Implant.CLIMBING_CLAWS) return tr(menu.clinging() ? "ability_clinging" : "ability_wall"); return tr("ability_ready"); }
    /**
     * A null reason enables the button and removes its tooltip. Any other reason disables it and
     * shows "reason.<reason>".
     */
    private static void updateAction(Button button, String reason) { button.active = reason == null; button.setTooltip(reason == null ? null : Tooltip.create(tr("reason." + reason))); }

    /**
     * Each tick refreshes the energy display and re-runs updateButtons, so labels and enabled
     * states track the synced menu data.
     */
    @Override protected void containerTick() { super.containerTick(); energy.update(menu.energy(), menu.capacity()); updateButtons(); }

    /**
     * Draws a dark outline, a lighter frame and then the fill. The inset style starts the fill one
     * pixel in instead of two, which leaves a frame line only on the bottom and right edges.
     */
    private static void bevel(GuiGraphicsExtractor g, int x, int y, int w, int h, int fill, boolean inset) { g.fill(x, y, x + w, y + h, 0xFF09131D); g.fill(x + 1, y + 1, x + w - 1, y + h - 1, 0xFF355563); g.fill(x + (inset ? 1 : 2), y + (inset ? 1 : 2), x + w - 2, y + h - 2, fill); }

    @Override public void extractBackground(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY, float tick) {
        super.extractBackground(g, mouseX, mouseY, tick); bevel(g, leftPos, topPos, imageWidth, imageHeight, 0xFF09131D, false); g.fill(leftPos + 2, topPos + 2, leftPos + 318, topPos + 28, 0xFF182D3A); g.fill(leftPos + 6, topPos + 28, leftPos + 314, topPos + 29, 0xFF355563);
        // The confirmation and the guide each draw only their own panel and return early, so the
        // body map and the detail boxes stay hidden.
        if (pendingReplacement != null) { bevel(g, leftPos + 28, topPos + 40, 264, 169, 0xFF101F2A, true); return; }
        if (guide) { bevel(g, leftPos + 9, topPos + 63, 302, 168, 0xFF101F2A, true); return; }
        bevel(g, leftPos + 94, topPos + 36, 68, 120, 0xFF101F2A, true);
        // Body silhouette.
        limb(g, 116,41,24,25);limb(g,124,66,8,4);limb(g,116,69,24,36);limb(g,104,69,12,36);limb(g,140,69,12,36);limb(g,116,105,11,39);limb(g,129,105,11,39);
        g.fill(leftPos+123, topPos+75, leftPos+125, topPos+100, 0xFF355563); g.fill(leftPos+119, topPos+90, leftPos+137, topPos+92, 0xFF355563);
        bevel(g, leftPos + 9, topPos + 161, 153, 71, 0xFF101F2A, true); bevel(g, leftPos + DETAIL_X - 4, topPos + 31, 146, 179, 0xFF101F2A, true);
        // DETAIL_X - 154 puts the energy rail at panel x 16, inside the battery box on the left.
        energyRail(g, leftPos + DETAIL_X - 154, topPos + 183, 138, 8); g.fill(leftPos + DETAIL_X, topPos + 153, leftPos + DETAIL_X + DETAIL_WIDTH, topPos + 154, 0xFF284451); g.fill(leftPos + DETAIL_X, topPos + 183, leftPos + DETAIL_X + DETAIL_WIDTH, topPos + 184, 0xFF284451);
    }
    /**
     * The filled length is the display fraction of width - 2; half charge on the 138-wide rail
     * fills 68 pixels. The first and last rows are inset 2 and the second and penultimate rows
     * inset 1, which rounds the ends. Upper rows stop one pixel short, which slants the charge
     * edge. The charge turns red below 500 energy, and five tick marks fall at quarter steps.
     */
    private void energyRail(GuiGraphicsExtractor g, int x, int y, int width, int height) { int color = menu.energy() < 500 ? RED : ACCENT; int glow = 0x24000000 | (color & 0xFFFFFF); int fill = Math.round(energy.fraction() * (width - 2)); g.fill(x+2,y-1,x+width-2,y+height+1,glow); for (int row=0;row<height;row++) { int inset = row==0||row==height-1?2:row==1||row==height-2?1:0; g.fill(x+inset,y+row,x+width-inset,y+row+1,0xFF355563); if(row==0||row==height-1)continue; int start=x+inset+1,end=x+width-inset-1; g.fill(start,y+row,end,y+row+1,0xFF09131D); int chargeEnd=Math.min(end,x+1+fill-(row<height/2?1:0)); if(chargeEnd>start){int tint=row==2?0xFFC1FCFF:row<height/2?color:0xFF238B9E;g.fill(start,y+row,chargeEnd,y+row+1,tint);g.fill(Math.max(start,chargeEnd-1),y+row,chargeEnd,y+row+1,color);} } for(int mark=0;mark<=4;mark++){int mx=x+2+mark*(width-5)/4;g.fill(mx,y+height+2,mx+1,y+height+3,0xFF42616E);} }

    /**
     * Text is wrapped to the given width and at most maxLines lines are drawn. When the text is
     * longer, the right end of the last line is covered with the panel fill and the "more" label
     * is written there.
     */
    private void paragraph(GuiGraphicsExtractor g, Component text, int x, int y, int width, int maxLines, int color) { List<FormattedCharSequence> lines=font.split(text,width); for(int line=0;line<Math.min(maxLines,lines.size());line++)g.text(font,lines.get(line),x,y+line*font.lineHeight,color,false); if(lines.size()>maxLines){Component more=tr("more");int endX=x+width-font.width(more);g.fill(endX-1,y+(maxLines-1)*font.lineHeight,x+width,y+(maxLines-1)*font.lineHeight+font.lineHeight,0xFF101F2A);g.text(font,more,endX,y+(maxLines-1)*font.lineHeight,color,false);} }
    /**
     * Draws one body part as a dark outline and a body fill with a two-pixel highlight strip on
     * its left side.
     */
    private void limb(GuiGraphicsExtractor g,int x,int y,int w,int h){g.fill(leftPos+x,topPos+y,leftPos+x+w,topPos+y+h,0xFF172C39);g.fill(leftPos+x+1,topPos+y+1,leftPos+x+w-2,topPos+y+h-2,0xFF284451);g.fill(leftPos+x+1,topPos+y+1,leftPos+x+3,topPos+y+h-2,0xFF355563);}

    /**
     * Labels are drawn relative to the panel origin, so no coordinate here adds leftPos or topPos.
     */
    @Override protected void extractLabels(@NotNull GuiGraphicsExtractor g, int mouseX, int mouseY) {
        g.text(font, title, 10, 12, TEXT, false);
        if (pendingReplacement != null) {
            // The dialog puts the implant that would be lost on the left and the gained one on the
            // right, each with its title and summary wrapped to 116 pixels.
            g.text(font, tr("replace_title"), 40, 49, ACCENT, false); g.text(font, tr("compare_lost"), 40, 65, RED, false); g.textWithWordWrap(font, pendingReplacement.previous().title(), 40, 78, 116, TEXT); g.textWithWordWrap(font, tr("summary." + pendingReplacement.previous().id), 40, 103, 116, MUTED);
            g.text(font, tr("compare_gained"), 164, 65, GREEN, false); g.textWithWordWrap(font, pendingReplacement.next().title(), 164, 78, 116, TEXT); g.textWithWordWrap(font, tr("summary." + pendingReplacement.next().id), 164, 103, 116, MUTED);
            g.textWithWordWrap(font, tr("compare_return"), 40, 165, 240, MUTED); return;
        }
        if (guide) {
            g.text(font, tr("guide_title." + guidePage), 18, 73, ACCENT, false); g.textWithWordWrap(font, tr("guide." + guidePage), 18, 92, 280, TEXT); return;
        }
        // The group heading and the region name head the detail column, followed by the title,
        // summary, cost and live status.
        g.text(font, tr("group." + GROUP_NAMES[group]), DETAIL_X, 34, ACCENT, false); g.text(font, selected.region(), DETAIL_X, 70, MUTED, false);
        paragraph(g, selected.title(), DETAIL_X, 106, DETAIL_WIDTH, 2, TEXT); paragraph(g, tr("summary." + selected.id), DETAIL_X, 125, DETAIL_WIDTH, 3, MUTED); paragraph(g, tr("cost." + selected.id), DETAIL_X, 158, DETAIL_WIDTH, 1, MUTED); paragraph(g, abilityStatus(), DETAIL_X, 172, DETAIL_WIDTH, 1, menu.has(selected) ? GREEN : MUTED);
        if (menu.station != null) {
            // Creative players see "free" instead of materials. Otherwise the materials split
            // DETAIL_WIDTH into equal cells; with three materials each cell is 46 pixels, and the
            // underline turns green once the carried count reaches the amount.
            if (minecraft != null && minecraft.player != null && minecraft.player.isCreative()) paragraph(g, tr("free"), DETAIL_X, 192, DETAIL_WIDTH, 1, GREEN);
            else for (int i = 0; i < selected.materials.size(); i++) { Implant.Material material = selected.materials.get(i); int cell = DETAIL_WIDTH / selected.materials.size(); int x = DETAIL_X + i * cell; int color = menu.count(material.item()) >= material.amount() ? GREEN : RED; g.fill(x, 188, x + cell - 2, 208, 0xFF09131D); g.fill(x, 207, x + cell - 2, 208, color); g.item(new ItemStack(material.item()), x + 1, 189); g.text(font, Component.translatable("gui.ixrorix_cyberwares.material_amount", material.amount()), x + cell - 3 - font.width(Integer.toString(material.amount())), 198, color, true); }
        } else paragraph(g, tr("readonly_short"), DETAIL_X, 194, DETAIL_WIDTH, 1, MUTED);
        // The charge text is right-aligned to end at x 154, the right edge of the battery box.
        g.text(font, tr("battery"), 16, 168, MUTED, false); Component charge = tr("energy", energy.units(), menu.capacity() / 20); g.text(font,charge,DETAIL_X-16-font.width(charge),168,ACCENT,false);
        // The slot count is the number of set bits in the installed mask. The air value is divided
        // by 20 and shown only while artificial lungs are fitted.
        g.text(font, tr("slots", Integer.bitCount(menu.installed())), 16, 196, TEXT, false); if (menu.has(Implant.ARTIFICIAL_LUNGS)) g.text(font, tr("air", menu.air() / 20), 89, 196, MUTED, false);
        // The hint fills the space of the control button whenever that button is hidden.
        if (!control.visible) g.text(font, tr("select_hint"), 16, 216, MUTED, false);
    }

    @Override public void extractRenderState(@NotNull GuiGraphicsExtractor g,int mouseX,int mouseY,float tick) { super.extractRenderState(g,mouseX,mouseY,tick);
        // Tooltips for the material strip come after the widgets. With no station, hovering the
        // strip explains that the screen is read-only. With a station, the hovered cell, using the
        // same cell math as the labels, shows the item's name with its carried and required
        // counts.
        if(guide||pendingReplacement!=null)return; if(menu.station==null&&mouseX>=leftPos+DETAIL_X&&mouseX<leftPos+DETAIL_X+DETAIL_WIDTH&&mouseY>=topPos+188&&mouseY<topPos+208) g.setTooltipForNextFrame(font,List.of(tr("readonly")),Optional.empty(),mouseX,mouseY); if(menu.station!=null&&mouseY>=topPos+189&&mouseY<topPos+209) for(int i=0;i<selected.materials.size();i++){int cell=DETAIL_WIDTH/selected.materials.size();int x=leftPos+DETAIL_X+i*cell;if(mouseX>=x&&mouseX<x+cell-2){Implant.Material m=selected.materials.get(i);g.setTooltipForNextFrame(font,List.of(new ItemStack(m.item()).getHoverName(),tr("material_count",menu.count(m.item()),m.amount())),Optional.empty(),mouseX,mouseY);}} }

    /**
     * A supplier decides whether the button draws as chosen. The fill priority is inactive, then
     * chosen, then hovered or focused, then normal. The vertical centring assumes 8-pixel glyphs.
     */
    private final class PanelButton extends Button { private final BooleanSupplier selectedState; private PanelButton(int x,int y,int w,int h,Component label,Button.OnPress action,BooleanSupplier selected){super(x,y,w,h,label,action,DEFAULT_NARRATION);this.selectedState=selected;} @Override public void extractContents(@NotNull GuiGraphicsExtractor g,int mouseX,int mouseY,float tick){boolean chosen=selectedState.getAsBoolean();bevel(g,getX(),getY(),width,height,!active?0xFF13232E:chosen?0xFF285561:isHoveredOrFocused()?0xFF355563:0xFF1D3644,chosen);if(chosen)g.fill(getX()+2,getY()+2,getX()+4,getY()+height-2,ACCENT);g.centeredText(font,getMessage(),getX()+width/2,getY()+(height-8)/2,active?TEXT:0xFF607985);} }
    /**
     * Hotspot on the body map that selects its region when clicked. It draws as installed when any
     * implant with that slot is fitted. Region 0 is split into two 10-wide boxes 14 pixels apart,
     * region 1 gets an extra bar, and the border turns accent-coloured while the region's slot is
     * selected or the hotspot is hovered.
     */
    private final class RegionButton extends Button { private final int region; private RegionButton(int region,int x,int y,int w,int h){super(leftPos+x,topPos+y,w,h,tr("region."+region),b->selectRegion(region),DEFAULT_NARRATION);this.region=region;setTooltip(Tooltip.create(tr("region."+region)));} @Override public void extractContents(@NotNull GuiGraphicsExtractor g,int mouseX,int mouseY,float tick){boolean installed=Arrays.stream(Implant.values()).anyMatch(i->i.slot==region&&menu.has(i));if(region==0){drawRegion(g,getX(),getY(),10,height,installed);drawRegion(g,getX()+14,getY(),10,height,installed);}else drawRegion(g,getX(),getY(),width,height,installed);if(region==1)g.fill(getX()+3,getY()+3,getX()+width-3,getY()+5,installed?ACCENT:MUTED);} private void drawRegion(GuiGraphicsExtractor g,int x,int y,int w,int h,boolean installed){int border=selected.slot==region||isHoveredOrFocused()?ACCENT:installed?0xFF397786:0xFF355563;g.fill(x,y,x+w,y+1,border);g.fill(x,y+h-1,x+w,y+h,border);g.fill(x,y,x+1,y+h,border);g.fill(x+w-1,y,x+w,y+h,border);g.fill(x+1,y+1,x+w-1,y+h-1,installed?0x6639A0AE:0x22101F2A);if(installed)g.fill(x+w-4,y+2,x+w-2,y+4,GREEN);} }
    /**
     * In slot mode the card shows whatever is installed in that slot, or else the representative
     * implant; candidate cards always show their own implant. The tooltip is rebuilt on every
     * frame so its installed or empty note stays current, and a green corner mark flags an
     * installed implant.
     */
    private final class ItemButton extends Button { private final Implant implant; private final BooleanSupplier selectedState; private final boolean slot; private ItemButton(Implant implant,int x,int y,BooleanSupplier selectedState,Runnable action,boolean slot){super(leftPos+x,topPos+y,21,20,slot?implant.region():implant.title(),b->action.run(),DEFAULT_NARRATION);this.implant=implant;this.selectedState=selectedState;this.slot=slot;} @Override public void extractContents(@NotNull GuiGraphicsExtractor g,int mouseX,int mouseY,float tick){Implant shown=slot?Arrays.stream(Implant.values()).filter(i->i.slot==implant.slot).filter(menu::has).findFirst().orElse(implant):implant;boolean installed=menu.has(shown);setTooltip(Tooltip.create((slot?implant.region():shown.title()).copy().append(tr(installed?"card_installed":"card_empty")).append(Component.translatable("gui.ixrorix_cyberwares.card_description",shown.description()))));bevel(g,getX(),getY(),width,height,selectedState.getAsBoolean()?0xFF285561:0xFF172C39,true);if(selectedState.getAsBoolean()||isHoveredOrFocused())g.fill(getX()+1,getY()+height-2,getX()+width-1,getY()+height-1,ACCENT);g.item(new ItemStack(shown.item()),getX()+2,getY()+2);if(installed)g.fill(getX()+16,getY()+2,getX()+19,getY()+5,GREEN);} }
}
