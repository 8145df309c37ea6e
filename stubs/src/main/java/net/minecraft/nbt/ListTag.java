// Stand-in for Minecraft's ListTag: a mutable list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public final class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    public ListTag() {}

    public ListTag(List<? extends Tag> tags) { list.addAll(tags); }

    public Tag get(int i) { return list.get(i); }

    public Tag set(int i, Tag t) { return list.set(i, t); }

    public void add(int i, Tag t) { list.add(i, t); }

    public Tag remove(int i) { return list.remove(i); }

    public int size() { return list.size(); }

    public ListTag copy() { return new ListTag(list.stream().map(Tag::copy).toList()); }
}
