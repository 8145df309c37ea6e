// Stand-in for NeoForge's Event: the base of posted events.
package net.neoforged.bus.api;

public abstract class Event {
}
