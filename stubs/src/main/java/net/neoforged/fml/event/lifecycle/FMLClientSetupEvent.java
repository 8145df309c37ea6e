// Stand-in for NeoForge's FMLClientSetupEvent: work enqueued here runs after the event.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;

import net.neoforged.bus.api.Event;

public class FMLClientSetupEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();

    public void enqueueWork(Runnable task) {
        work.add(task);
    }

    /** The host runs the enqueued work once every listener has seen the event. */
    public List<Runnable> enqueuedWork() {
        return work;
    }
}
